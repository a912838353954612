{"state1":1,"image1":"http://banner.example/banner.png","url1":"http://banner.example/recipes"}
