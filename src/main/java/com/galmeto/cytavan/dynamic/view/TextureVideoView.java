package com.galmeto.cytavan.dynamic.view;

import android.content.Context;
import android.view.TextureView;

public class TextureVideoView extends TextureView {

    /**
     * Only the code constructor exists; XML inflation needs an AttributeSet constructor.
     */
    public TextureVideoView(Context context) {
        super(context);
    }
}
