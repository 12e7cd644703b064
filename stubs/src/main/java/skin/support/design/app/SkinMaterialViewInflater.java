// Stands in for android-skin-support's skin.support.design.app.SkinMaterialViewInflater (not served by any
// registry). Views here are inflated as they are (the SkinCompat* widgets are the plain AppCompat views),
// so this inflater replaces none.
package skin.support.design.app;

import skin.support.app.SkinLayoutInflater;

public class SkinMaterialViewInflater implements SkinLayoutInflater {
}
