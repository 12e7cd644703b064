// Stands in for android-skin-support's skin.support.widget.SkinCompatSupportable (not served by any registry):
// a view that re-reads its skinned resources when the skin changes.
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
