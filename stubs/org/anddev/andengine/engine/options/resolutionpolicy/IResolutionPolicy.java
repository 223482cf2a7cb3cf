// Stand-in for AndEngine (GLES1): how the game view is sized on the screen.
package org.anddev.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy
{
}
