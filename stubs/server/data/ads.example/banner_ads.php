{"state1":1,"image1":"http://ads.example/banner.png","url1":"http://ads.example/magazine"}
