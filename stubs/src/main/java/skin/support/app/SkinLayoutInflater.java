// Stands in for android-skin-support's skin.support.app.SkinLayoutInflater (not served by any registry):
// the type of the inflaters given to SkinCompatManager.addInflater.
package skin.support.app;

public interface SkinLayoutInflater {
}
