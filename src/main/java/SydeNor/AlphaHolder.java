/*
 * Holds one mutable float alpha value behind a plain getter and setter.
 */
package SydeNor;

public class AlphaHolder {
    private float alpha;

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
