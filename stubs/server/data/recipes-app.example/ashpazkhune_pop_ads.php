{"status":"showmine","adsurl":"http://recipes-app.example/cooking","imgurl":"http://recipes-app.example/ads/popup.png","adstype":"app"}
