// Stand-in for AndEngine (GLES1): something the engine or an entity calls on every tick.
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler
{
	public void onUpdate(float pSecondsElapsed);
	public void reset();
}
