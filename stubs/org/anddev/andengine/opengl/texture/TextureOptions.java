// Stand-in for AndEngine (GLES1): how a texture is filtered. Nothing is drawn, so it is only a
// name.
package org.anddev.andengine.opengl.texture;

public class TextureOptions
{
	public static final TextureOptions BILINEAR = new TextureOptions();
}
