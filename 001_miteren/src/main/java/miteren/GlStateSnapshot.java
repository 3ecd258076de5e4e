package miteren;

/**
 * Saved OpenGL state
 */
class GlStateSnapshot
{
	/** Blend and alpha states */
	public boolean blendEnabled, alphaTestEnabled, depthTestEnabled, cullEnabled, lightingEnabled;
	/** Blend functions */
	public int blendSrc, blendDst, blendSrcAlpha, blendDstAlpha;
	/** Alpha level */
	public float alphaRef;
	/** Order */
	public float polygonOffsetFactor, polygonOffsetUnits;
	/** Texture mapping */
	public int textureTargets[], textureBindings[], textureId;
	/** Line width */
	public float lineWidth;
}
