package com.evrolix.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric's default canvas keeps the text drawn on it to itself; this one also writes it into its
 * bitmap's description, so a test reads what a saved picture holds (@Config(shadows = SavedPicture.class)).
 */
@Implements(Canvas.class)
public class SavedPicture extends ShadowLegacyCanvas {

    private static final List<Bitmap> drawnOn = new ArrayList<>();

    @Implementation
    @Override
    protected void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
        super.drawText(text, start, end, x, y, paint);
        Bitmap bitmap = ReflectionHelpers.getField(realCanvas, "mBitmap");
        if (bitmap != null) {
            shadowOf(bitmap).appendDescription("\n" + text.subSequence(start, end));
            drawnOn.add(bitmap);
        }
    }


    /** The text drawn into the last picture that was compressed (saved) since the last call, or "". */
    public static String text() {
        for (int i = drawnOn.size() - 1; i >= 0; i--) {
            String description = shadowOf(drawnOn.get(i)).getDescription();
            if (description.contains(" compressed as ")) {
                drawnOn.clear();
                return description;
            }
        }
        return "";
    }
}
