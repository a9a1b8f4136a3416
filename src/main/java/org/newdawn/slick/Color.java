/*
 * Holds an RGBA color as four floats, normally in the 0 to 1 range, together with preset
 * constants. Its helpers return new scaled, brightened or re-alpha'd instances instead of changing
 * the receiver. toAWT clamps each channel into range for java.awt drawing.
 */
package org.newdawn.slick;

public class Color {
    // Common static instances
    public static final Color white       = new Color(1f, 1f, 1f);
    public static final Color black       = new Color(0f, 0f, 0f);
    public static final Color red         = new Color(1f, 0f, 0f);
    public static final Color green       = new Color(0f, 1f, 0f);
    public static final Color blue        = new Color(0f, 0f, 1f);
    public static final Color yellow      = new Color(1f, 1f, 0f);
    public static final Color orange      = new Color(1, 0.5f, 0);
    public static final Color gray        = new Color(0.5f, 0.5f, 0.5f);
    public static final Color cyan        = new Color(0f, 1f, 1f);
    public static final Color magenta     = new Color(1f, 0f, 1f);
    public static final Color transparent = new Color(0f, 0f, 0f, 0f);
    public static final Color darkGray     = new Color(0.25f, 0.25f, 0.25f);
    public static final Color lightGray    = new Color(0.75f, 0.75f, 0.75f);
    public static final Color pink         = new Color(1.0f, 0.68f, 0.68f);
    public static final Color brown        = new Color(0.6f, 0.3f, 0.1f);
    public static final Color dark         = new Color(0.1f, 0.1f, 0.1f);

    /**
     * Channels are public and mutable and are not clamped here, so values outside 0 to 1 survive
     * until toAWT.
     */
    public float r, g, b, a;

    public Color(float r, float g, float b) { this(r, g, b, 1.0f); }
    public Color(float r, float g, float b, float a) {
        this.r = r; this.g = g; this.b = b; this.a = a;
    }
    /**
     * Integer channels are divided by 255, so 255 maps to 1.0 and 128 to about 0.502.
     */
    public Color(int r, int g, int b) { this(r/255f, g/255f, b/255f); }
    public Color(int r, int g, int b, int a) { this(r/255f, g/255f, b/255f, a/255f); }

    /**
     * Each channel is clamped to 0..1 first, because java.awt.Color's float constructor rejects
     * values outside that range, for example after scaledCopy(2) or darker with a factor above 1.
     */
    public java.awt.Color toAWT() {
        return new java.awt.Color(
            Math.min(1, Math.max(0, r)),
            Math.min(1, Math.max(0, g)),
            Math.min(1, Math.max(0, b)),
            Math.min(1, Math.max(0, a))
        );
    }

    /**
     * Scales only the three color channels by factor and keeps alpha, so a factor above 1
     * brightens without any clamping.
     */
    public Color darker(float factor) {
        return new Color(r * factor, g * factor, b * factor, a);
    }

    /** Slick-compatible: returns a new Color scaled by factor */
    public Color scaledCopy(float factor) {
        // Unlike darker, alpha is scaled too, so scaledCopy(0.5f) on opaque white gives 0.5 in all
        // four channels.
        return new Color(r * factor, g * factor, b * factor, a * factor);
    }

    /** Slick-compatible: returns darker version (30% darker by default) */
    public Color darker() {
        float factor = 0.7f;
        return new Color(r * factor, g * factor, b * factor, a);
    }

    /** Slick-compatible: returns brighter version (40% lighter by default) */
    public Color brighter() {
        float factor = 1.4f;
        // Each channel is capped at 1 after scaling: 0.8 becomes 1.0 instead of 1.12, while 0.5
        // becomes 0.7.
        return new Color(
            Math.min(1.0f, r * factor),
            Math.min(1.0f, g * factor),
            Math.min(1.0f, b * factor),
            a
        );
    }

    /** Returns a copy with the given alpha */
    public Color withAlpha(float alpha) {
        return new Color(r, g, b, alpha);
    }

    /** Creates a color from an ARGB int; an alpha of 0 is treated as opaque */
    public static Color fromInt(int argb) {
        // Shifting and then masking with 0xFF extracts each byte and drops sign extension from a
        // set top bit, so 0x80FF0000 gives alpha about 0.502 and red 1.0.
        float alpha = ((argb >> 24) & 0xFF) / 255f;
        float red   = ((argb >> 16) & 0xFF) / 255f;
        float green = ((argb >> 8)  & 0xFF) / 255f;
        float blue  = (argb & 0xFF) / 255f;
        // A zero alpha byte lets plain 0xRRGGBB values such as 0xFF0000 come out as opaque red, so
        // a fully transparent input also comes out opaque.
        return new Color(red, green, blue, alpha == 0f ? 1f : alpha);
    }
}
