// Stand-in for Facebook's like button (the Facebook sign-in service is not rebuilt): a plain
// button that shows its liked state.
package com.facebook.internal;

import android.content.Context;
import android.widget.Button;

public class LikeButton extends Button {
    public LikeButton(Context context, boolean liked) {
        super(context);
        setSelected(liked);
        setText(liked ? "Liked" : "Like");
    }
}
