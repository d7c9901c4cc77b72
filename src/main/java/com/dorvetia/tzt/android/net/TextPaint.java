/*
 * A Paint whose text size starts at a font-scaled default and whose setAlpha only records an
 * alpha, which setColor later ORs into the color.
 */
package com.dorvetia.tzt.android.net;

import android.graphics.Paint;

public class TextPaint extends Paint {
    public TextPaint() {
        super.setTextSize(defaultTextSize);
    }

    public void setTextSizeValue(int n) {
        super.setTextSize(n);
    }

    int argbColor = 0xFF000000;

    @Override
    public void setAlpha(int a) {
        // setAlpha(128) followed by setColor(0xFF0000) sets 0x80FF0000. The text size is reset to
        // the default here as well.
        argbColor = ((a & 0x000000FF) << 24) & 0xFF000000;
        super.setTextSize(defaultTextSize);
    }

    @Override
    public void setColor(int c) {
        super.setColor(argbColor | c);
    }

    public static float defaultTextSize = (float) (AppConfig.fontScale * 16);
}
