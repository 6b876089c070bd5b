// Stand-in for the vendor ROM's hidden extra configuration (font weight setting).
package oplus.content.res;

public class OplusExtraConfiguration {
    public int mFontVariationSettings;
}
