// Stands in for android-skin-support's skin.support.flycotablayout.app.SkinFlycoTabLayoutInflater (not served
// by any registry). Views here are inflated as they are, so this inflater replaces none.
package skin.support.flycotablayout.app;

import skin.support.app.SkinLayoutInflater;

public class SkinFlycoTabLayoutInflater implements SkinLayoutInflater {
}
