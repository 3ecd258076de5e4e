/*
 * Looks up reflective handles on Frustum once, when the class loads. It finds the field typed
 * ClippingHelper and three fields looked up by name. It also holds one shared scratch vector and
 * one scratch matrix.
 */
package miteren;

import java.lang.reflect.Field;

import net.minecraft.client.renderer.culling.ClippingHelper;
import net.minecraft.client.renderer.culling.Frustum;

import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector4f;

public final class FrustumFields {
	public static final Field clippingField;
	public static final Field cameraXField;
	public static final Field cameraYField;
	public static final Field cameraZField;
	public static final Vector4f tmpVector;
	public static final Matrix4f tmpMatrix;

	static {
		tmpMatrix = new Matrix4f();
		tmpVector = new Vector4f();
		clippingField = AsmUtil.findField(Frustum.class, ClippingHelper.class);
		// prepareReflection is called before each lookup by name, but not before the type-based
		// lookup above.
		AsmUtil.prepareReflection();
		cameraXField = AsmUtil.findField(Frustum.class, "field_78550_b");
		AsmUtil.prepareReflection();
		cameraYField = AsmUtil.findField(Frustum.class, "field_78551_c");
		AsmUtil.prepareReflection();
		cameraZField = AsmUtil.findField(Frustum.class, "field_78549_d");
	}
}
