// Stand-in for Glide's request options: only the circle crop that the app asks for.
package com.bumptech.glide.request;

public class RequestOptions {
    public boolean circleCrop;

    public static RequestOptions circleCropTransform() {
        RequestOptions options = new RequestOptions();
        options.circleCrop = true;
        return options;
    }
}
