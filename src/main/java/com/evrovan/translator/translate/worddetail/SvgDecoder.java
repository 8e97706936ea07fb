package com.evrovan.translator.translate.worddetail;

import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a loaded SVG into the PictureDrawable that PicSpanRenderer asks Glide for (the pictures
 * of rare characters). PicSpanRenderer registers it with Glide.
 */
public class SvgDecoder implements ResourceDecoder<InputStream, PictureDrawable> {
    @Override
    public boolean handles(InputStream source, Options options) {
        return true;
    }

    @Override
    public Resource<PictureDrawable> decode(InputStream source, int width, int height, Options options) throws IOException {
        try {
            return new SimpleResource<>(new PictureDrawable(SVG.getFromInputStream(source).renderToPicture()));
        } catch (SVGParseException e) {
            throw new IOException("Not an SVG picture", e);
        }
    }
}
