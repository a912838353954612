{"state1":1,"image1":"http://banner.example/banner.png","url1":"http://banner.example/recipes","state2":1,"image2":"http://ads.example/banner.png","url2":"http://ads.example/magazine"}
