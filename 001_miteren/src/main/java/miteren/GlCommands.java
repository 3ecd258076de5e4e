/*
 * Static front end for fixed-function GL calls: each method fetches the current GlContextState,
 * checks its arguments and the glBegin..glEnd state (beginEndMode is -1 outside a block), reports
 * GL errors through GLCore.reportError, and encodes accepted calls into the context's
 * commandStream. Colors, normals, viewport, texture bindings and enabled caps are mirrored locally
 * so repeated calls with unchanged values are dropped, but they are still written while a display
 * list is being compiled (compilingList not GL_FALSE) so the list records them. Matrix operations
 * change a local stack and are written only while compiling. Queries and id allocation submit the
 * stream and block on GLCore.readResult. Client-memory vertex arrays are kept as buffer plus byte
 * position by the pointer setters, and drawArrays copies the bytes it needs into the command
 * through addBufferRange, writeBufferRanges and writeVertexData, in that order.
 */
package miteren;

import static miteren.GLEnum.*;
import static org.lwjgl.opengl.GL11.*;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.BufferUtils;

@ClassMarker
public class GlCommands
{
	/**
	 * Deletes ids list to list+range-1. The range sign is checked before the glBegin state, so a
	 * negative range inside a block reports GL_INVALID_VALUE. A range of 0 passes every check and
	 * does nothing.
	 */
	public static void deleteLists( int list, int range )
	{
		final GlContextState c = GLCore.currentContext();
		if ( range < 0 )
			GLCore.reportError( c, GL_INVALID_VALUE, "negative range" );
		else if ( c.beginEndMode != -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glDeleteLists within glBegin..glEnd" );
		else if ( range > 0 )
		{
			// only forwarded if at least one of the lists was known
			boolean b = false;
			// Every id in the range is removed even after a hit, so all known lists are dropped
			// from displayLists, not only the first.
			for ( int n = list + range, i = list; i < n; ++i )
				b |= AsmUtil.remove( c.displayLists, i ) != null;
			// If none of the ids had an entry, nothing is written to the command stream.
			if ( !b ) return;
			GLCore.writeCommand( c.commandStream, GL11_DELETE_LISTS, list, range );
		}
	}

	/**
	 * Returns true only when the tracked set really changed: add returned true for an enable, or
	 * remove returned true for a disable. Callers write a command only on true, so a repeated
	 * enable or disable is dropped. Unlike setCapEnabled, compiling a list does not force the
	 * write. Invalid caps and calls inside glBegin..glEnd report an error and return false.
	 */
	private static boolean setClientStateEnabled( final GlContextState c, final int cap, final boolean b )
	{
		if ( !isClientStateCap( cap ) )
			GLCore.reportError( c, GL_INVALID_ENUM, "invalid cap for gl%sClientState: %d", b ? "Enable" : "Disable", cap );
		else if ( c.beginEndMode != -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "gl%sClientState within glBegin..glEnd", b ? "Enable" : "Disable" );
		else
		{
			final IntHashSet clientCaps;
			// GL_TEXTURE_COORD_ARRAY is tracked on the client-active texture unit. Every other
			// client cap is tracked in the context-wide set.
			if ( cap != GL_TEXTURE_COORD_ARRAY )
			{
				// markCapChanged runs before the set is touched, whether or not the add or remove
				// ends up changing anything.
				if ( c.attribState != null )
					GLCore.markCapChanged( c.attribState, cap );
				clientCaps = c.clientCapabilities;
			}
			else
			{
				if ( c.attribState != null )
					GLCore.markCapChanged( GLCore.textureState( c.attribState, GLCore.clientTextureIndex( c ) ), cap );
				clientCaps = GLCore.clientTextureUnit( c ).clientCapabilities;
			}
			// && binds tighter than ||, so this reads as (enable and newly added) or (disable and
			// actually removed).
			if ( b && AsmUtil.add( clientCaps, cap ) || !b && AsmUtil.remove( clientCaps, cap ) ) return true;
		}
		return false;
	}

	/**
	 * The enum checks come before the glBegin check. A bad face or mode inside a block therefore
	 * reports GL_INVALID_ENUM, not GL_INVALID_OPERATION. Valid calls are forwarded with no shadow
	 * comparison.
	 */
	public static void setPolygonMode( int face, int mode )
	{
		GlContextState c = GLCore.currentContext();
		if ( face != GL_FRONT && face != GL_BACK && face != GL_FRONT_AND_BACK )
			GLCore.reportError( c, GL_INVALID_ENUM, "invalid face for glPolygonMode: %d", face );
		else if ( mode != GL_POINT && mode != GL_LINE && mode != GL_FILL )
			GLCore.reportError( c, GL_INVALID_ENUM, "invalid mode for glPolygonMode: %d", mode );
		else if ( c.beginEndMode != -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glPolygonMode within glBegin..glEnd" );
		else
			GLCore.writeCommand( c.commandStream, GL11_POLYGON_MODE, face, mode );
	}

	/**
	 * The range test depends on GL_NEVER..GL_ALWAYS being consecutive enum values. Every valid
	 * call is forwarded, with no comparison against a stored value.
	 */
	public static void setDepthFunc( int func )
	{
		GlContextState c = GLCore.currentContext();
		if ( func < GL_NEVER || func > GL_ALWAYS )
			GLCore.reportError( c, GL_INVALID_ENUM, "invalid func for glDepthFunc: %d", func );
		else if ( c.beginEndMode != -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glDepthFunc within glBegin..glEnd" );
		else
			GLCore.writeCommand( c.commandStream, GL11_DEPTH_FUNC, func );
	}

	/**
	 * Accepts size 3 or 4. Since && binds tighter than ||, a type is rejected only if it is below
	 * GL_BYTE, or above GL_FLOAT and not GL_DOUBLE. The accepted set is GL_BYTE through GL_FLOAT
	 * plus GL_DOUBLE. A negative stride is rejected.
	 */
	private static boolean validateColorPointer( final GlContextState c, final int size, final int type, final int stride )
	{
		if ( size != 3 && size != 4 )
			GLCore.reportError( c, GL_INVALID_VALUE, "invalid size for glColorPointer: %d", size );
		else if ( type < GL_BYTE || type > GL_FLOAT && type != GL_DOUBLE )
			GLCore.reportError( c, GL_INVALID_ENUM, "invalid type for glColorPointer: %d", type );
		else if ( stride < 0 )
			GLCore.reportError( c, GL_INVALID_VALUE, "invalid stride for glColorPointer: %d", stride );
		else
			return true;
		return false;
	}

	/**
	 * Records a client-memory normal array. No command is written: drawArrays reads these fields
	 * later and copies the data itself.
	 */
	public static void setNormalPointer( final int type, final int stride, final ByteBuffer buffer )
	{
		final GlContextState c;
		if ( (c = GLCore.currentContext()).vaoBinding != 0 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glNormalPointer while a VAO is bound" );
		else
		{
			// b stays true only if type and stride both pass. Error reports are still made here
			// before any field is touched.
			boolean b = true;
			if ( type != GL_BYTE && type != GL_SHORT && type != GL_INT && type != GL_FLOAT && type != GL_DOUBLE )
			{
				GLCore.reportError( c, GL_INVALID_ENUM, "invalid type for glNormalPointer: %d", type );
				b = false;
			}
			else if ( stride < 0 )
			{
				GLCore.reportError( c, GL_INVALID_VALUE, "invalid stride for glNormalPointer: %d", stride );
				b = false;
			}
			if ( b )
			{
				// Buffer-object sources take a separate path, so a bound array buffer is refused
				// here.
				if ( c.arrayBufferBinding != 0 )
					throw new UnsupportedOperationException();

				c.normalBuffer = buffer;
				// The position is captured now, in bytes. Later moves of the buffer's position do
				// not change where drawArrays starts reading.
				c.normalPosition = buffer.position();
				// Stored as an index relative to GL_BYTE. It indexes componentSizes in
				// addBufferRange and is sent to the render side as one byte.
				c.normalType = (byte)(type - GL_BYTE);
				c.normalStride = stride;
				// 0 marks the normals as coming from client memory. drawArrays and drawElements
				// check this to decide whether to copy.
				c.normalBufferBinding = 0;
			}
		}
	}

	/**
	 * Forwarded without validation or a glBegin check.
	 */
	public static void setLineWidth( float width )
	{
		GLCore.writeCommand( GLCore.currentContext().commandStream, GL11_LINE_WIDTH, width );
	}

	/**
	 * Vendor, renderer and version come from the cached contextInfo with no round trip. The
	 * extension string and one other name go through the command stream and block until the result
	 * is read back.
	 */
	public static String getString( final int name )
	{
		final GlContextState c;
		if ( (c = GLCore.currentContext()).beginEndMode != -1 )
		{
			GLCore.reportError( c, GL_INVALID_OPERATION, "glGetString within glBegin..glEnd" );
			return null;
		}

		switch ( name )
		{
			case GL_VENDOR:
				return GLCore.contextInfo().vendor;
			case GL_RENDERER:
				return GLCore.contextInfo().renderer;
			case GL_VERSION:
				return GLCore.contextInfo().version;
			case GL_EXTENSIONS:
			// The command carries only the name. GLCore.submit flushes the stream and readResult
			// waits for the render side's answer, which is cast to String.
			case 35724:
				final CommandBuffer w;
				GLCore.beginCommand( w = c.commandStream, GL11_GET_STRING, 8 )
				    .putInt( name );
				return (String)GLCore.readResult( GLCore.submit( w ) );
		}
		// Any other name falls out of the switch and gets GL_INVALID_ENUM with a null return.
		GLCore.reportError( c, GL_INVALID_ENUM, "invalid name for glGetString: %d", name );
		return null;
	}

	/**
	 * Shared by the float, int and vector fog setters. pname must lie in GL_FOG_INDEX..GL_FOG_MODE
	 * or equal the one extra value listed. GL_FOG_MODE must be linear, exp or exp2. GL_FOG_DENSITY
	 * must not be negative, judged on the int form of the parameter.
	 */
	private static boolean validateFog( final GlContextState c, final int pname, final int param )
	{
		if ( c.beginEndMode != -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glFog within glBegin..glEnd" );
		else if ( (pname < GL_FOG_INDEX || pname > GL_FOG_MODE) && pname != 33872 )
			GLCore.reportError( c, GL_INVALID_ENUM, "invalid pname for glFog: %d", pname );
		else if ( pname == GL_FOG_MODE && param != GL_LINEAR && param != GL_EXP && param != GL_EXP2 )
			GLCore.reportError( c, GL_INVALID_ENUM, "invalid param for glFog GL_FOG_MODE: %d", param );
		else if ( pname == GL_FOG_DENSITY && param < 0 )
			GLCore.reportError( c, GL_INVALID_VALUE, "invalid param for glFog GL_FOG_DENSITY: %d", param );
		else
			return true;
		return false;
	}

	public static void setFog( final int pname, final float param )
	{
		final GlContextState c;
		// The float is turned into an int only for validation. Density is floored so that a small
		// negative such as -0.5 becomes -1 and is rejected, while Math.round(-0.5) would give 0
		// and pass. Other pnames are rounded, so an enum passed as a float, for example a fog
		// mode, compares exactly. The command still carries the original float.
		if ( validateFog( c = GLCore.currentContext(), pname, pname == GL_FOG_DENSITY ? (int)Math.floor( param ) : Math.round( param ) ) )
		{
			final CommandBuffer w;
			final ByteBuffer b = GLCore.beginCommand( w = c.commandStream, GL11_FOG_F, 8 );

			b.putInt( pname );
			b.putFloat( param );

			CommandBuffer.endChunk( w );
		}
	}

	/**
	 * Redundant viewports are dropped by comparing against the shadow fields. While compiling a
	 * list the command is written anyway so the list records it.
	 */
	public static void setViewport( final int x, final int y, final int width, final int height )
	{
		final GlContextState c = GLCore.currentContext();

		// Width and height are checked before the glBegin state, so negative sizes inside a block
		// report GL_INVALID_VALUE.
		if ( width < 0 || height < 0 )
			GLCore.reportError( c, GL_INVALID_VALUE, "negative width/height for glViewport: %d/%d", width, height );
		else if ( c.beginEndMode != -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glViewport within glBegin..glEnd" );
		else if ( x != c.viewportX || y != c.viewportY || width != c.viewportWidth || height != c.viewportHeight || c.compilingList != GL_FALSE )
		{
			// viewportDirty is set only when the viewport is actually written, not on a dropped
			// repeat.
			if ( c.attribState != null )
				c.attribState.viewportDirty = true;
			c.viewportX = x;
			c.viewportY = y;
			c.viewportWidth = width;
			c.viewportHeight = height;

			GLCore.writeCommand( c.commandStream, GL11_VIEWPORT, x, y, width, height );
		}
	}

	/**
	 * Enters a glBegin..glEnd block. beginEndMode holds the primitive mode while inside and -1
	 * outside, and every other method here tests it.
	 */
	public static void beginPrimitive( int mode )
	{
		GlContextState c = GLCore.currentContext();

		if ( mode < GL_POINTS || mode > GL_POLYGON )
			GLCore.reportError( c, GL_INVALID_ENUM, "invalid mode for glBegin: %d", mode );
		else if ( c.beginEndMode != -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glBegin within another glBegin..glEnd block" );
		else
		{
			// Pending state is synchronised before the primitive starts, but not while compiling a
			// list.
			if ( c.compilingList == GL_FALSE )
				GLCore.syncState( c, false );

			// the mode is stored in a byte
			assert mode >= 0 && mode <= 127;
			c.beginEndMode = (byte)mode;
			GLCore.writeCommand( c.commandStream, GL11_BEGIN, mode );
		}
	}

	/**
	 * Returns one error per call, taking the context's pendingError first and then the error code
	 * in the shared contextInfo, and clears whichever one it returns. A second call can then
	 * return the other one.
	 */
	public static int getError()
	{
		final GlContextState c;
		if ( (c = GLCore.currentContext()).beginEndMode != -1 )
		{
			// Inside glBegin..glEnd the report is filed and the caller gets GL_NO_ERROR in this
			// call.
			GLCore.reportError( c, GL_INVALID_OPERATION, "glGetError within glBegin..glEnd" );
			return GL_NO_ERROR;
		}

		int error;
		if ( (error = c.pendingError) != GL_NO_ERROR )
		{
			c.pendingError = GL_NO_ERROR;
			return error;
		}

		if ( (error = GLCore.contextInfo().errorState.code) != GL_NO_ERROR )
		{
			GLCore.contextInfo().errorState.code = GL_NO_ERROR;
			return error;
		}
		return GL_NO_ERROR;
	}

	/**
	 * Delegates to GLCore.queryValue. The ValueOp selects how results are written into the
	 * caller's IntBuffer.
	 */
	public static void getIntegerv( final int pname, final IntBuffer buffer )
	{
		GLCore.queryValue( ValueOp.intBuffer, pname, buffer );
	}

	/**
	 * Copies exactly four floats starting at the buffer's position and then restores the position,
	 * so the caller's buffer looks unchanged. 20 bytes are pname plus four floats. Fewer than four
	 * remaining floats throws before anything is written. There is no pname or glBegin validation
	 * here.
	 */
	public static void setLightModel( final int pname, final FloatBuffer buffer )
	{
		if ( buffer.remaining() < 4 )
			throw new IllegalArgumentException();

		CommandBuffer w;
		ByteBuffer b = GLCore.beginCommand( w = GLCore.currentContext().commandStream, GL11_LIGHT_MODEL, 20 );

		b.putInt( pname );
		int posStarted = buffer.position();
		for ( int i = 0; i < 4; ++i )
			b.putFloat( buffer.get() );
		buffer.position( posStarted );

		CommandBuffer.endChunk( w );
	}

	/**
	 * Sends target, level, format, type and the capacity in ints the caller offers, then blocks
	 * for the image.
	 */
	public static void getTexImage( final int target, final int level, final int format, final int type, final IntBuffer buffer )
	{
		final CommandBuffer w;
		final ByteBuffer b = GLCore.beginCommand( w = GLCore.currentContext().commandStream, GL11_GET_TEX_IMAGE, 24 );

		b.putInt( target );
		b.putInt( level );
		b.putInt( format );
		b.putInt( type );
		b.putInt( buffer.remaining() );

		final int posStarted = buffer.position();
		// The returned IntBuffer is bulk-copied at the caller's position, and the position is then
		// restored. If the result holds more ints than remain, put throws BufferOverflowException.
		buffer.put( (IntBuffer)GLCore.readResult( GLCore.submit( w ) ) );
		buffer.position( posStarted );
	}

	/**
	 * Forwarded without validation or a glBegin check.
	 */
	public static void setPixelStore( final int pname, final int param )
	{
		GLCore.writeCommand( GLCore.currentContext().commandStream, GL11_PIXEL_STORE_I, pname, param );
	}

	/**
	 * Accepts 1 to 4 components. GL_BYTE is not an accepted type here, unlike in
	 * validateColorPointer.
	 */
	private static boolean validateTexCoordPointer( final GlContextState c, final int size, final int type, final int stride )
	{
		if ( size <= 0 || size > 4 )
			GLCore.reportError( c, GL_INVALID_VALUE, "invalid size for glTexCoordPointer: %d", size );
		else if ( type != GL_SHORT && type != GL_INT && type != GL_FLOAT && type != GL_DOUBLE )
			GLCore.reportError( c, GL_INVALID_ENUM, "invalid type for glTexCoordPointer: %d", type );
		else if ( stride < 0 )
			GLCore.reportError( c, GL_INVALID_VALUE, "invalid stride for glTexCoordPointer: %d", stride );
		else
			return true;
		return false;
	}

	/**
	 * Records a client-memory texture coordinate array on the client-active unit, the same unit
	 * whose TEXTURE_COORD_ARRAY flag setClientStateEnabled toggles. No command is written.
	 */
	public static void setTexCoordPointer( final int size, final int type, final int stride, final ByteBuffer buffer )
	{
		final GlContextState c;
		if ( (c = GLCore.currentContext()).vaoBinding != 0 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glTexCoordPointer while a VAO is bound" );
		else if ( validateTexCoordPointer( c, size, type, stride ) )
		{
			// Buffer-object sources go through texCoordPointerOffset instead.
			if ( c.arrayBufferBinding != 0 )
				throw new UnsupportedOperationException();
			if ( c.attribState != null )
				GLCore.textureState( c.attribState, GLCore.clientTextureIndex( c ) );

			final ClientState t;
			t = GLCore.clientTextureUnit( c );
			t.coordBuffer = buffer;
			t.coordPosition = buffer.position();
			t.coordSize = (byte)size;
			t.coordType = (byte)(type - GL_BYTE);
			t.coordStride = stride;
			// 0 marks client memory, which drawArrays uses to select this unit's coordinates for
			// copying.
			t.coordBufferBinding = 0;
		}
	}
	
	/**
	 * The command is written only when setClientStateEnabled reports a real change. Repeated
	 * enables, and invalid calls already reported, write nothing.
	 */
	public static void enableClientState( final int cap )
	{
		final GlContextState c;
		if ( setClientStateEnabled( c = GLCore.currentContext(), cap, true ) )
			GLCore.writeCommand( c.commandStream, GL11_ENABLE_CLIENT_STATE, cap );
	}

	/**
	 * Multiplies the current local matrix stack by a 16-value matrix. Outside list compilation
	 * nothing is written to the stream, so the local stack is the only record of the change.
	 */
	public static void multMatrixd( final DoubleBuffer buffer )
	{
		final GlContextState c;
		if ( (c = GLCore.currentContext()).beginEndMode != -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glMultMatrix within glBegin..glEnd" );
		else
		{
			// Checked after the glBegin test, so a short buffer inside a block reports the GL
			// error rather than throwing.
			if ( buffer.remaining() < 16 )
				throw new IllegalArgumentException( "buffer doesn't have enough remaining elements" );

			// matrixScratch is owned by the context and reused, so its contents are only valid
			// until the next matrix call.
			final double[] values = c.matrixScratch;
			final int posStarted = buffer.position();
			// The bulk get advances the position, and the next line restores it so the caller's
			// buffer looks untouched.
			buffer.get( values );
			buffer.position( posStarted );

			GLCore.multiplyStack( GLCore.currentMatrixStack( c ), values );
			if ( c.compilingList != GL_FALSE )
			{
				final CommandBuffer w;
				// 128 bytes hold 16 doubles. The buffer is read a second time from the saved
				// position, so the list receives the same values that went into the local stack.
				final ByteBuffer b = GLCore.beginCommand( w = c.commandStream, GL11_MULT_MATRIX_D, 128 );

				for ( int i = 0; i < 16; ++i )
					b.putDouble( buffer.get() );
				buffer.position( posStarted );

				CommandBuffer.endChunk( w );
			}
		}
	}

	/**
	 * Forwarded on every call. There is no shadow value, so repeated masks are not dropped.
	 */
	public static void setDepthMask( final boolean flag )
	{
		final GlContextState c;
		if ( (c = GLCore.currentContext()).beginEndMode != -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glDepthMask within glBegin..glEnd" );
		else
			GLCore.writeCommand( c.commandStream, GL11_DEPTH_MASK, flag );
	}

	/**
	 * Lists every cap accepted by glEnable/DisableClientState here. setClientStateEnabled rejects
	 * any cap outside this switch with GL_INVALID_ENUM.
	 */
	public static boolean isClientStateCap( final int cap )
	{
		switch ( cap )
		{
			case GL_VERTEX_ARRAY:
			case GL_NORMAL_ARRAY:
			case GL_COLOR_ARRAY:
			case GL_INDEX_ARRAY:
			case GL_TEXTURE_COORD_ARRAY:
			case GL_EDGE_FLAG_ARRAY:
			case 33879:
			case 33886:
				return true;
		}
		return false;
	}

	/**
	 * The command is written only if validateTexParameter returns true. That method also returns
	 * false silently for pnames and targets it prints as unhandled.
	 */
	public static void texParameteri( final int target, final int pname, final int param )
	{
		final GlContextState c;
		if ( validateTexParameter( c = GLCore.currentContext(), target, pname, param ) )
			GLCore.writeCommand( c.commandStream, GL11_TEX_PARAMETER_I, target, pname, param );
	}

	/**
	 * The mode check comes before the glBegin check. Valid calls are forwarded with no shadow
	 * comparison.
	 */
	public static void setCullFace( final int mode )
	{
		final GlContextState c = GLCore.currentContext();
		if ( mode != GL_FRONT && mode != GL_BACK && mode != GL_FRONT_AND_BACK )
			GLCore.reportError( c, GL_INVALID_ENUM, "invalid mode for glCullFace: %d", mode );
		else if ( c.beginEndMode != -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glCullFace within glBegin..glEnd" );
		else
			GLCore.writeCommand( c.commandStream, GL11_CULL_FACE, mode );
	}

	/**
	 * Vertex arrays need at least two components, so size 1 is rejected here though
	 * validateTexCoordPointer accepts it.
	 */
	private static boolean validateVertexPointer( final GlContextState c, final int size, final int type, final int stride )
	{
		if ( size < 2 || size > 4 )
			GLCore.reportError( c, GL_INVALID_VALUE, "invalid size for glVertexPointer: %d", size );
		else if ( type != GL_SHORT && type != GL_INT && type != GL_FLOAT && type != GL_DOUBLE )
			GLCore.reportError( c, GL_INVALID_ENUM, "invalid type for glVertexPointer: %d", type );
		else if ( stride < 0 )
			GLCore.reportError( c, GL_INVALID_VALUE, "invalid stride for glVertexPointer: %d", stride );
		else
			return true;
		return false;
	}

	/**
	 * Shadows the current color and drops repeats unless a list is being compiled. The comparison
	 * uses float !=, so a NaN component always counts as changed, while -0f and 0f count as equal
	 * and are dropped.
	 */
	public static void setColor( float r, float g, float b, float a )
	{
		final GlContextState c;
		// colorDirty is set even when the color turns out unchanged and nothing is written.
		if ( (c = GLCore.currentContext()).attribState != null )
			c.attribState.colorDirty = true;

		if ( r != c.colorR || g != c.colorG || b != c.colorB || a != c.colorA || c.compilingList != GL_FALSE )
		{
			c.colorR = r;
			c.colorG = g;
			c.colorB = b;
			c.colorA = a;

			GLCore.writeCommand( c.commandStream, GL11_COLOR_4F, r, g, b, a );
		}
	}

	/**
	 * Ends compilation: the list is finished first, and only then is the context switched, so
	 * finishList still sees the compiling state.
	 */
	public static void endList()
	{
		final GlContextState c;
		if ( (c = GLCore.currentContext()).compilingList == GL_FALSE )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glEndList while not compiling a display list" );
		else if ( c.beginEndMode != -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glEndList within glBegin..glEnd" );
		else
		{
			// compilingList is the id chosen in newList, which required it to exist in
			// displayLists, so this lookup finds the list being compiled.
			GLCore.finishList( (DisplayList)AsmUtil.get( c.displayLists, c.compilingList ), c );

			final GlContextState state;
			( state = GLCore.contextAfterList( c ) ).compilingList = GL_FALSE;

			GLCore.writeCommand( state.commandStream, GL11_END_LIST );
		}
	}

	/**
	 * Same pattern as setLightModel: four floats after target and pname make 24 bytes, and the
	 * caller's position is restored. Nothing is validated.
	 */
	public static void setTexEnvfv( final int target, final int pname, final FloatBuffer buffer )
	{
		if ( buffer.remaining() < 4 )
			throw new IllegalArgumentException();

		final CommandBuffer w;
		final ByteBuffer b = GLCore.beginCommand( w = GLCore.currentContext().commandStream, GL11_TEX_ENV, 24 );

		b.putInt( target );
		b.putInt( pname );
		int posStarted = buffer.position();
		for ( int i = 0; i < 4; ++i )
			b.putFloat( buffer.get() );
		buffer.position( posStarted );

		CommandBuffer.endChunk( w );
	}

	/**
	 * Unboxes the Integer returned by queryValue. The null buffer tells it to return a single
	 * value instead of filling a buffer.
	 */
	public static int queryIntState( final int pname )
	{
		return (Integer)GLCore.queryValue( ValueOp.intValue, pname, null );
	}

	/**
	 * Four targets are handled. Each updates the active unit's shadow binding, and the command is
	 * written only when the bound object changes or a list is being compiled. Targets in the
	 * second group are recognised but only printed as unhandled. Anything else reports
	 * GL_INVALID_ENUM.
	 */
	public static void bindTexture( final int target, final int obj )
	{
		final GlContextState c = GLCore.currentContext();

		switch ( target )
		{
			case GL_TEXTURE_1D:
			case GL_TEXTURE_2D:
			case 32879:
			case 34067:
				if ( c.beginEndMode != -1 )
					GLCore.reportError( c, GL_INVALID_OPERATION, "glBindTexture within glBegin..glEnd" );
				else
				{
					// The texture state for the active unit records which target kind was touched.
					// The inner default cannot be reached for the targets the outer switch admits.
					if ( c.attribState != null )
					{
						final ClassOptions t;
						t = GLCore.textureState( c.attribState, GLCore.textureIndex( c ) );
						switch ( target )
						{
							case GL_TEXTURE_1D : t.oneD = true; break;
							case GL_TEXTURE_2D : t.twoD = true; break;
							case 32879 : t.threeD = true; break;
							case 34067 : t.cubeMap = true; break;
							default : throw new IllegalStateException();
						}
					}

					final ClientState t;
					final int lastObj;
					// The active texture unit (textureIndex) owns bindings, while the
					// client-active unit owns coordinate arrays. The two are separate indices on
					// the context.
					t = GLCore.activeTextureUnit( c );
					switch ( target )
					{
						case GL_TEXTURE_1D : lastObj = t.texture1D; t.texture1D = obj; break;
						case GL_TEXTURE_2D : lastObj = t.texture2D; t.texture2D = obj; break;
						case 32879 : lastObj = t.texture3D; t.texture3D = obj; break;
						case 34067 : lastObj = t.textureCube; t.textureCube = obj; break;
						default : throw new IllegalStateException();
					}

					// Example: binding object 5 to GL_TEXTURE_2D twice writes one command. The
					// second call sees lastObj 5 and is dropped unless a list is recording.
					if ( obj != lastObj || c.compilingList != GL_FALSE )
						GLCore.writeCommand( c.commandStream, GL11_BIND_TEXTURE, target, obj );
				}
				return;

			case 34037:
			case 35864:
			case 35866:
			case 35882:
			case 36873:
			case 37120:
			case 37122:
				break;

			default:
				GLCore.reportError( c, GL_INVALID_ENUM, "invalid target for glBindTexture: %d", target );
				return;
		}

		// Reached only from the break of the second target group. It writes a diagnostic and sends
		// no command.
		System.out.printf( "unhandled GL11.glBindTexture target: %x (%s)%n", target, Arrays.toString( GLCore.enumNames( target ) ) );
	}

	/**
	 * Sets s and t and implies r = 0 and q = 1. The shadow check includes r and q, so a coordinate
	 * left with other r or q values is rewritten even when s and t are equal.
	 */
	public static void setTexCoord2f( float s, float t )
	{
		final GlContextState c;
		// The unit comes from GLCore.textureUnitFor with a fixed argument, not from the
		// client-active or active index.
		final ClientState tex = GLCore.textureUnitFor( c = GLCore.currentContext(), 33984 );
		if ( c.attribState != null )
			GLCore.textureState( c.attribState, 0 ).dirty = true;

		if ( s != tex.texCoordS || t != tex.texCoordT || tex.texCoordR != 0f || tex.texCoordQ != 1f || c.compilingList != GL_FALSE )
		{
			tex.texCoordS = s;
			tex.texCoordT = t;
			tex.texCoordR = 0f;
			tex.texCoordQ = 1f;

			GLCore.writeCommand( c.commandStream, GL11_TEX_COORD_2F, s, t );
		}
	}

	/**
	 * Pending state is synchronised before the light is written, except while compiling. The four
	 * floats are copied as in setLightModel. There is no light, pname or glBegin validation.
	 */
	public static void setLightfv( final int light, final int pname, final FloatBuffer buffer )
	{
		if ( buffer.remaining() < 4 )
			throw new IllegalArgumentException();

		final GlContextState c;
		if ( (c = GLCore.currentContext()).compilingList == GL_FALSE )
			GLCore.syncState( c, false );

		final CommandBuffer w;
		final ByteBuffer b = GLCore.beginCommand( w = c.commandStream, GL11_LIGHT, 24 );

		b.putInt( light );
		b.putInt( pname );
		int posStarted = buffer.position();
		for ( int i = 0; i < 4; ++i )
			b.putFloat( buffer.get() );
		buffer.position( posStarted );

		CommandBuffer.endChunk( w );
	}

	/**
	 * Same as multMatrixd, but the floats are widened to double for the local stack. The list
	 * command carries the original floats in 64 bytes.
	 */
	public static void multMatrixf( final FloatBuffer buffer )
	{
		final GlContextState c;
		if ( (c = GLCore.currentContext()).beginEndMode != -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glMultMatrix within glBegin..glEnd" );
		else
		{
			if ( buffer.remaining() < 16 )
				throw new IllegalArgumentException( "buffer doesn't have enough remaining elements" );

			final double[] values = c.matrixScratch;
			final int posStarted = buffer.position();
			for ( int i = 0; i < 16; ++i )
				values[i] = buffer.get();
			buffer.position( posStarted );

			GLCore.multiplyStack( GLCore.currentMatrixStack( c ), values );
			if ( c.compilingList != GL_FALSE )
			{
				final CommandBuffer w;
				final ByteBuffer b;
				b = GLCore.beginCommand( w = c.commandStream, GL11_MULT_MATRIX_F, 64 );

				for ( int i = 0; i < 16; ++i )
					b.putFloat( buffer.get() );
				buffer.position( posStarted );

				CommandBuffer.endChunk( w );
			}
		}
	}

	/**
	 * Forwarded without validation or a glBegin check.
	 */
	public static void texEnvi( final int target, final int pname, final int param )
	{
		GLCore.writeCommand( GLCore.currentContext().commandStream, GL11_TEX_ENV_I, target, pname, param );
	}

	/**
	 * Writes the disable only when the cap was actually removed from its tracked set.
	 */
	public static void disableClientState( final int cap )
	{
		final GlContextState c;
		if ( setClientStateEnabled( c = GLCore.currentContext(), cap, false ) )
			GLCore.writeCommand( c.commandStream, GL11_DISABLE_CLIENT_STATE, cap );
	}

	/**
	 * Changes only the local stack unless a list is being compiled, as do translate, scale,
	 * loadIdentity, pushMatrix and popMatrix.
	 */
	public static void rotate( float angle, float x, float y, float z )
	{
		final GlContextState c;
		if ( (c = GLCore.currentContext()).beginEndMode != -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glRotate within glBegin..glEnd" );
		else
		{
			GLCore.rotateStack( GLCore.currentMatrixStack( c ), angle, x, y, z );
			if ( c.compilingList != GL_FALSE )
				GLCore.writeCommand( c.commandStream, GL11_ROTATE_F, angle, x, y, z );
		}
	}

	/**
	 * Draws from arrays. Client-memory arrays have the bytes they cover copied into the command,
	 * since the caller's buffers are not read later. Layout: flags, then if any arrays were
	 * copied, the client-active unit index, the data block and one 10-byte descriptor per flag,
	 * then mode, first and count.
	 */
	public static void drawArrays( final int mode, final int first, final int count )
	{
		final GlContextState c;
		if ( (c = GLCore.currentContext()).beginEndMode != -1 )
		{
			GLCore.reportError( c, GL_INVALID_OPERATION, "glDrawArrays within glBegin..glEnd" );
			return;
		}

		// count == 0 passes every check and writes nothing. Negative first or count reports
		// GL_INVALID_VALUE.
		if ( mode < GL_POINTS || mode > GL_POLYGON )
			GLCore.reportError( c, GL_INVALID_ENUM, "invalid mode for glDrawArrays: %d", mode );
		else if ( first < 0 )
			GLCore.reportError( c, GL_INVALID_VALUE, "invalid first for glDrawArrays: %d", first );
		else if ( count < 0 )
			GLCore.reportError( c, GL_INVALID_VALUE, "invalid count for glDrawArrays: %d", count );
		else if ( count > 0 )
		{
			if ( c.compilingList == GL_FALSE )
				GLCore.syncState( c, false );

			// bit 0: vertex, bit 1: color, bit 2: normal, bit 3+i: texture coords of unit i
			int arrayFlags = 0;
			List ranges = null;

			// With a VAO bound no client arrays are gathered, so flags stay 0 and only the draw
			// parameters are sent.
			if ( c.vaoBinding == 0 )
			{
				// An array is copied only if it is enabled and its binding is 0 (client memory).
				// Enabled buffer-object arrays are left to the render side.
				if ( c.vertexBufferBinding == 0 && AsmUtil.contains( c.clientCapabilities, GL_VERTEX_ARRAY ) )
				{
					arrayFlags = 1;
					ranges = addBufferRange( ranges, c.vertexBuffer, c.vertexPosition, c.vertexSize, c.vertexType, c.vertexStride, first, count );
				}

				if ( c.colorBufferBinding == 0 && AsmUtil.contains( c.clientCapabilities, GL_COLOR_ARRAY ) )
				{
					arrayFlags |= 1<<1;
					ranges = addBufferRange( ranges, c.colorBuffer, c.colorPosition, c.colorSize, c.colorType, c.colorStride, first, count );
				}

				if ( c.normalBufferBinding == 0 && AsmUtil.contains( c.clientCapabilities, GL_NORMAL_ARRAY ) )
				{
					arrayFlags |= 1<<2;
					ranges = addBufferRange( ranges, c.normalBuffer, c.normalPosition, 3, c.normalType, c.normalStride, first, count );
				}

				final int lastIndex = GLCore.lastTextureUnit( c );
				// Units 0..lastTextureUnit are scanned in order, so their flag bits come out
				// ascending. writeVertexData walks the same bits from the lowest.
				for ( int i = 0; i <= lastIndex; ++i )
				{
					final ClientState t;
					if ( (t = c.textureUnits[i]).coordBufferBinding != 0 || !AsmUtil.contains( t.clientCapabilities, GL_TEXTURE_COORD_ARRAY ) )
						continue;

					if ( t.coordBuffer == null )
						throw new IllegalStateException( "null texture coord array bound to texture unit " + i + " while drawing with TEXTURE_COORD_ARRAY enabled" );
					// Flag bit 3+i must fit in an int. Unit 28 uses bit 31, the last one.
					if ( i >= 29 )
						throw new UnsupportedOperationException();

					arrayFlags |= 1 << (3 + i);
					ranges = addBufferRange( ranges, t.coordBuffer, t.coordPosition, t.coordSize, t.coordType, t.coordStride, first, count );
				}
			}

			// Worked example: vertex and color interleaved in one ByteBuffer give one slot of 60
			// bytes and 2 flags. commandLength = 8 + 60 + 2*10 = 88, and the chunk is 88 + 4 + 12
			// = 104 bytes.
			int commandLength = 0;
			int dataBytes = 0;

			if ( ranges != null )
			{
				// The 8 bytes are the client-active unit index and the data-length int written by
				// writeBufferRanges.
				commandLength += 8;

				final Iterator it = ranges.iterator();
				while ( it.hasNext() )
				{
					final BufferSlot slot = (BufferSlot)it.next();
					final int length = slot.end - slot.start;
					dataBytes += length;
					commandLength += length;
				}

				// Each flag adds a 10-byte descriptor: int offset, byte size, byte type, int
				// stride.
				commandLength += Integer.bitCount( arrayFlags ) * (4 + 1+1 + 4);
			}

			final CommandBuffer w;
			final ByteBuffer b = GLCore.beginCommand( w = c.commandStream, GL11_DRAW_ARRAYS, commandLength + 4 + (3*4) );

			b.putInt( arrayFlags );
			if ( ranges != null )
			{
				// The render thread selects the client-active unit again after pointing each unit's
				// coordinate array at the copied data.
				b.putInt( GLCore.clientTextureIndex( c ) );
				writeBufferRanges( ranges, dataBytes, b );
				// Descriptor bytes are what is left after removing the data and the two ints. In
				// the example above, 88 - 60 - 8 = 20, two descriptors.
				writeVertexData( c, arrayFlags, ranges, commandLength - dataBytes - 8, b );
			}

			b.putInt( mode );
			b.putInt( first );
			b.putInt( count );

			CommandBuffer.endChunk( w );
		}
	}

	/**
	 * Blocks on the render side's reply. The three ints sent fill 12 of the 16 reserved bytes.
	 */
	public static int getTexLevelParameteri( final int target, final int level, final int pname )
	{
		final CommandBuffer w;
		final ByteBuffer b = GLCore.beginCommand( w = GLCore.currentContext().commandStream, GL11_TEX_LEVEL_PARAMETER_I, 16 );

		b.putInt( target );
		b.putInt( level );
		b.putInt( pname );

		return (Integer)GLCore.readResult( GLCore.submit( w ) );
	}

	/**
	 * The range test relies on GL_CLEAR..GL_SET being consecutive enum values.
	 */
	public static void setLogicOp( final int opcode )
	{
		final GlContextState c = GLCore.currentContext();
		if ( opcode < GL_CLEAR || opcode > GL_SET )
			GLCore.reportError( c, GL_INVALID_ENUM, "invalid opcode for glLogicOp: %d", opcode );
		else if ( c.beginEndMode != -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glLogicOp within glBegin..glEnd" );
		else
			GLCore.writeCommand( c.commandStream, GL11_LOGIC_OP, opcode );
	}

	/**
	 * Same shadowing rule as setColor: normalDirty is set on every call, and the command is
	 * written only if a component differs or a list is compiling.
	 */
	public static void setNormal( float x, float y, float z )
	{
		final GlContextState c;
		if ( (c = GLCore.currentContext()).attribState != null )
			c.attribState.normalDirty = true;

		if ( x != c.normalX || y != c.normalY || z != c.normalZ || c.compilingList != GL_FALSE )
		{
			c.normalX = x;
			c.normalY = y;
			c.normalZ = z;

			GLCore.writeCommand( c.commandStream, GL11_NORMAL_3F, x, y, z );
		}
	}

	/**
	 * Records a client-memory vertex array for drawArrays. The position is in bytes as of this
	 * call, and binding 0 marks client memory.
	 */
	public static void setVertexPointer( final int size, final int type, final int stride, final ByteBuffer buffer )
	{
		final GlContextState c;
		if ( (c = GLCore.currentContext()).vaoBinding != 0 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glVertexPointer while a VAO is bound" );
		else if ( validateVertexPointer( c, size, type, stride ) )
		{
			if ( c.arrayBufferBinding != 0 )
				throw new UnsupportedOperationException();

			c.vertexBuffer = buffer;
			c.vertexPosition = buffer.position();
			c.vertexSize = (byte)size;
			c.vertexType = (byte)(type - GL_BYTE);
			c.vertexStride = stride;
			c.vertexBufferBinding = 0;
		}
	}

	/**
	 * Draws indexed from buffer objects only: indices_buffer_offset is sent as a long offset. Any
	 * enabled array still in client memory throws UnsupportedOperationException instead of being
	 * copied. indices_count 0 passes the checks and writes nothing.
	 */
	public static void drawElements( final int mode, final int indices_count, final int type, final long indices_buffer_offset )
	{
		final GlContextState c;
		if ( (c = GLCore.currentContext()).beginEndMode != -1 )
		{
			GLCore.reportError( c, GL_INVALID_OPERATION, "glDrawElements within glBegin..glEnd" );
			return;
		}

		if ( mode < GL_POINTS || mode > GL_POLYGON )
			GLCore.reportError( c, GL_INVALID_ENUM, "invalid mode for glDrawElements: %d", mode );
		else if ( type != GL_UNSIGNED_BYTE && type != GL_UNSIGNED_SHORT && type != GL_UNSIGNED_INT )
			GLCore.reportError( c, GL_INVALID_ENUM, "invalid type for glDrawElements: %d", type );
		else if ( indices_count < 0 )
			GLCore.reportError( c, GL_INVALID_VALUE, "invalid indices_count for glDrawElements: %d", indices_count );
		else if ( indices_buffer_offset < 0 )
			GLCore.reportError( c, GL_INVALID_VALUE, "invalid indices_buffer_offset for glDrawElements: %d", indices_buffer_offset );
		else if ( indices_count > 0 )
		{
			if ( c.compilingList == GL_FALSE )
				GLCore.syncState( c, false );
			// The client-memory checks are skipped when a VAO is bound, since the VAO supplies the
			// arrays.
			if ( c.vaoBinding == 0 )
			{
				if ( c.vertexBufferBinding == 0 && AsmUtil.contains( c.clientCapabilities, GL_VERTEX_ARRAY ) ||
					 c.colorBufferBinding == 0 && AsmUtil.contains( c.clientCapabilities, GL_COLOR_ARRAY ) ||
					 c.normalBufferBinding == 0 && AsmUtil.contains( c.clientCapabilities, GL_NORMAL_ARRAY ) )
					throw new UnsupportedOperationException( "glDrawElements from client memory is not implemented" );

				final int lastIndex = GLCore.lastTextureUnit( c );
				for ( int i = 0; i <= lastIndex; ++i )
				{
					final ClientState t;
					if ( (t = c.textureUnits[i]).coordBufferBinding != 0 || !AsmUtil.contains( t.clientCapabilities, GL_TEXTURE_COORD_ARRAY ) )
						continue;

					throw new UnsupportedOperationException( "glDrawElements from client memory is not implemented" );
				}
			}

			final CommandBuffer w;
			// 20 bytes: mode, count and type as ints plus the 8-byte offset.
			final ByteBuffer b = GLCore.beginCommand( w = c.commandStream, GL11_DRAW_ELEMENTS, 20 );

			b.putInt( mode );
			b.putInt( indices_count );
			b.putInt( type );
			b.putLong( indices_buffer_offset );

			CommandBuffer.endChunk( w );
		}
	}
	
	/**
	 * The int form is validated directly, with no rounding.
	 */
	public static void setFogi( final int pname, final int param )
	{
		final GlContextState c;
		if ( validateFog( c = GLCore.currentContext(), pname, param ) )
			GLCore.writeCommand( c.commandStream, GL11_FOG_I, pname, param );
	}

	/**
	 * Points the color array at offset bytes into the bound array buffer. The VAO error fires only
	 * when no array buffer is bound and the offset is nonzero. With a VAO bound the context's
	 * colorBufferBinding is left alone and only the command is sent.
	 */
	public static void colorPointerOffset( final int size, final int type, final int stride, final long offset )
	{
		final GlContextState c;
		if ( (c = GLCore.currentContext()).vaoBinding != 0 && c.arrayBufferBinding == 0 && offset != 0 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glColorPointer while a VAO is bound" );
		else if ( validateColorPointer( c, size, type, stride ) )
		{
			if ( c.arrayBufferBinding != 0 )
			{
				if ( c.vaoBinding == 0 )
					c.colorBufferBinding = c.arrayBufferBinding;
				// The offset is sent as an int, so values above Integer.MAX_VALUE throw here
				// rather than being truncated.
				if ( offset < 0 || offset > Integer.MAX_VALUE )
					throw new IllegalArgumentException( "oob offset: " + offset );
				GLCore.writeCommand( c.commandStream, GL11_COLOR_POINTER_OFFSET, size, type, stride, (int)offset );
			}
			else
				throw new UnsupportedOperationException();
		}
	}

	/**
	 * Returns true only when the call should be forwarded. GL errors are reported for invalid
	 * pname, param or target. Recognised but unhandled pnames and targets print a diagnostic and
	 * return false with no GL error.
	 */
	private static boolean validateTexParameter( final GlContextState c, final int target, final int pname, final int param )
	{
		if ( c.beginEndMode != -1 )
		{
			GLCore.reportError( c, GL_INVALID_OPERATION, "glTexParameter within glBegin..glEnd" );
			return false;
		}

		switch ( target )
		{
			case GL_TEXTURE_1D:
			case GL_TEXTURE_2D:
			case 32879:
			case 34067:
				switch ( pname )
				{
					case GL_TEXTURE_MAG_FILTER:
						// A param outside the accepted values for MAG_FILTER, MIN_FILTER or the
						// wrap pnames breaks out to the shared GL_INVALID_ENUM report after the
						// inner switch.
						if ( param != GL_NEAREST &&
						     param != GL_LINEAR )
							break;
						return true;

					case GL_TEXTURE_MIN_FILTER:
						switch ( param )
						{
							case GL_NEAREST:
							case GL_LINEAR:
							case GL_NEAREST_MIPMAP_NEAREST:
							case GL_NEAREST_MIPMAP_LINEAR:
							case GL_LINEAR_MIPMAP_NEAREST:
							case GL_LINEAR_MIPMAP_LINEAR:
								return true;
						}
						break;

					case GL_TEXTURE_WRAP_S:
					case GL_TEXTURE_WRAP_T:
					case 32882:
						switch ( param )
						{
							case GL_CLAMP:
							case GL_REPEAT:
							case 33069:
							case 33071:
							case 33648:
							case 34627:
								return true;
						}
						break;

					case GL_TEXTURE_PRIORITY:
					case 33169:
					case 34891:
					case 34892:
					case 34893:
					case 36418:
					case 36419:
					case 36420:
					case 36421:
					case 37098:
						System.out.printf( "unhandled GL11.glTexParameter pname: %x (%s)%n", pname, Arrays.toString( GLCore.enumNames( pname ) ) );
						return false;

					// These pnames are accepted with no check on param.
					case 33082:
					case 33083:
					case 33084:
					case 33085:
					case 34049:
						return true;

					default:
						GLCore.reportError( c, GL_INVALID_ENUM, "invalid pname for glTexParameter: %d", pname );
						return false;
				}

				GLCore.reportError( c, GL_INVALID_ENUM, "invalid param for glTexParameter: %d", param );
				return false;

			// Recognised targets break to the unhandled print below. They never return true.
			case 34037:
			case 35864:
			case 35866:
			case 36873:
			case 37120:
			case 37122:
				break;

			default:
				GLCore.reportError( c, GL_INVALID_ENUM, "invalid target for glTexParameter: %d", target );
				return false;
		}

		System.out.printf( "unhandled GL11.glTexParameter target: %x (%s)%n", target, Arrays.toString( GLCore.enumNames( target ) ) );
		return false;
	}

	public static void setShadeModel( final int mode )
	{
		GLCore.writeCommand( GLCore.currentContext().commandStream, GL11_SHADE_MODEL, mode );
	}

	public static int genTextures()
	{
		final GlContextState c;
		// Allocates one texture name by round trip and blocks. Inside glBegin..glEnd it returns 0
		// after the error report.
		if ( (c = GLCore.currentContext()).beginEndMode != -1 )
		{
			GLCore.reportError( c, GL_INVALID_OPERATION, "glGenTextures within glBegin..glEnd" );
			return 0;
		}

		final CommandBuffer w;
		GLCore.beginCommand( w = c.commandStream, GL11_GEN_TEXTURES, 4 );
		return (Integer)GLCore.readResult( GLCore.submit( w ) );
	}

	/**
	 * Forwarded on every valid call. There is no shadow value.
	 */
	public static void setClearColor( final float r, final float g, final float b, final float a )
	{
		final GlContextState c;
		if ( (c = GLCore.currentContext()).beginEndMode != -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glClearColor within glBegin..glEnd" );
		else
			GLCore.writeCommand( c.commandStream, GL11_CLEAR_COLOR, r, g, b, a );
	}

	public static void setPolygonOffset( final float factor, final float units )
	{
		final GlContextState c;
		if ( (c = GLCore.currentContext()).beginEndMode != -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glPolygonOffset within glBegin..glEnd" );
		else
			GLCore.writeCommand( c.commandStream, GL11_POLYGON_OFFSET, factor, units );
	}

	/**
	 * Client-memory color array, recorded for drawArrays in the same way as setVertexPointer. Size
	 * 3 or 4 only.
	 */
	public static void setColorPointer( final int size, final int type, final int stride, final ByteBuffer buffer )
	{
		final GlContextState c;
		if ( (c = GLCore.currentContext()).vaoBinding != 0 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glColorPointer while a VAO is bound" );
		else if ( validateColorPointer( c, size, type, stride ) )
		{
			if ( c.arrayBufferBinding != 0 )
				throw new UnsupportedOperationException();

			c.colorBuffer = buffer;
			c.colorPosition = buffer.position();
			c.colorSize = (byte)size;
			c.colorType = (byte)(type - GL_BYTE);
			c.colorStride = stride;
			c.colorBufferBinding = 0;
		}
	}
	
	/**
	 * Forwarded without validation or a glBegin check.
	 */
	public static void setBlendFunc( final int src, final int dst )
	{
		GLCore.writeCommand( GLCore.currentContext().commandStream, GL11_BLEND_FUNC, src, dst );
	}
	
	/**
	 * Each channel is one byte, 1 or 0, so the 4-byte payload is exactly the four flags in red,
	 * green, blue, alpha order.
	 */
	public static void setColorMask( final boolean red, final boolean green, final boolean blue, final boolean alpha )
	{
		final GlContextState c;
		if ( (c = GLCore.currentContext()).beginEndMode != -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glColorMask within glBegin..glEnd" );
		else
		{
			final CommandBuffer w;
			final ByteBuffer b = GLCore.beginCommand( w = c.commandStream, GL11_COLOR_MASK, 4 );

			b.put( (byte)(red ? 1 : 0) );
			b.put( (byte)(green ? 1 : 0) );
			b.put( (byte)(blue ? 1 : 0) );
			b.put( (byte)(alpha ? 1 : 0) );

			CommandBuffer.endChunk( w );
		}
	}

	/**
	 * The remaining-floats check comes before any GL validation, so a short buffer throws even
	 * when the call would otherwise report an error.
	 */
	public static void texGenfv( final int coord, final int pname, final FloatBuffer buffer )
	{
		if ( buffer.remaining() < 4 )
			throw new IllegalArgumentException();

		final GlContextState c = GLCore.currentContext();
		// pname must lie between GL_TEXTURE_GEN_MODE and GL_EYE_PLANE. coord must be one of
		// GL_S..GL_Q.
		if ( coord < GL_S || coord > GL_Q )
			GLCore.reportError( c, GL_INVALID_ENUM, "invalid coord for glTexGen: %d", coord );
		else if ( pname < GL_TEXTURE_GEN_MODE || pname > GL_EYE_PLANE )
			GLCore.reportError( c, GL_INVALID_ENUM, "invalid pname for glTexGen: %d", pname );
		else if ( c.beginEndMode != -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glTexGen within glBegin..glEnd" );
		else
		{
			final CommandBuffer w;
			final ByteBuffer b = GLCore.beginCommand( w = c.commandStream, GL11_TEX_GEN, 24 );

			b.putInt( coord );
			b.putInt( pname );
			int posStarted = buffer.position();
			for ( int i = 0; i < 4; ++i )
				b.putFloat( buffer.get() );
			buffer.position( posStarted );

			CommandBuffer.endChunk( w );
		}
	}

	/**
	 * The float is rounded for validation so enum values passed as floats, such as a filter mode,
	 * compare exactly. The command carries the unrounded float.
	 */
	public static void setTexParameterf( final int target, final int pname, final float param )
	{
		final GlContextState c;
		if ( validateTexParameter( c = GLCore.currentContext(), target, pname, Math.round( param ) ) )
		{
			final CommandBuffer w;
			final ByteBuffer b = GLCore.beginCommand( w = c.commandStream, GL11_TEX_PARAMETER_F, 12 );

			b.putInt( target );
			b.putInt( pname );
			b.putFloat( param );

			CommandBuffer.endChunk( w );
		}
	}

	/**
	 * Any bit outside color, depth, accumulation and stencil is invalid. For example
	 * GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT passes, while a mask with any other bit reports
	 * GL_INVALID_VALUE. The context is fetched in whichever branch runs first.
	 */
	public static void clear( final int mask )
	{
		final GlContextState c;
		if ( (mask & ~(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT |
		               GL_ACCUM_BUFFER_BIT | GL_STENCIL_BUFFER_BIT)) != 0 )
			GLCore.reportError( c = GLCore.currentContext(), GL_INVALID_VALUE, "invalid mask for glClear: %d", mask );
		else if ( (c = GLCore.currentContext()).beginEndMode != -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glClear within glBegin..glEnd" );
		else
			GLCore.writeCommand( c.commandStream, GL11_CLEAR, mask );
	}

	/**
	 * Routed through vertex3f with z = 0, so it shares the inside-glBegin check.
	 */
	public static void vertex2f( float x, float y )
	{
		vertex3f( x, y, 0f );
	}

	/**
	 * The mode is reset before the End command is written. A second glEnd then reports an error.
	 */
	public static void endPrimitive()
	{
		final GlContextState c;
		if ( (c = GLCore.currentContext()).beginEndMode == -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glEnd without glBegin" );
		else
		{
			c.beginEndMode = -1;
			GLCore.writeCommand( c.commandStream, GL11_END );
		}
	}

	/**
	 * Ids without a DisplayList entry are ignored with no error. State is synchronised (with true,
	 * as newList does) only when not compiling. The call command is queued before
	 * GLCore.executeList runs against the context.
	 */
	public static void callList( final int list )
	{
		final GlContextState c;
		final DisplayList l;
		if ( (l = (DisplayList)AsmUtil.get( (c = GLCore.currentContext()).displayLists, list )) != null )
		{
			if ( c.compilingList == GL_FALSE )
				GLCore.syncState( c, true );
			GLCore.writeCommand( c.commandStream, GL11_CALL_LIST, list );
			GLCore.executeList( l, c );
		}
	}

	/**
	 * Allocates range consecutive ids by round trip and blocks. range 0 returns 0 without
	 * contacting the render side.
	 */
	public static int genLists( final int range )
	{
		final GlContextState c = GLCore.currentContext();
		if ( range < 0 )
			GLCore.reportError( c, GL_INVALID_VALUE, "negative range" );
		else if ( c.beginEndMode != -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glGenLists within glBegin..glEnd" );
		else if ( range > 0 )
		{
			final CommandBuffer w;
			GLCore.beginCommand( w = c.commandStream, GL11_GEN_LISTS, 8 )
			    .putInt( range );
			int result = (Integer)GLCore.readResult( GLCore.submit( w ) );
			// A result of 0 means no ids were given, so no entries are created. Otherwise each id
			// from result to result+range-1 gets an empty DisplayList, which newList, callList and
			// deleteLists later look up.
			if ( result != 0 )
				for ( int i = result, in = i + range; i < in; ++i )
				{
					final DisplayList l = (DisplayList)AsmUtil.putIfAbsent( c.displayLists, i, new DisplayList() );
					assert l == null;
				}
			return result;
		}
		return 0;
	}

	/**
	 * Shared by enable and disable. The cap is classified into printed-and-ignored, context-wide,
	 * per active texture unit, or rejected. For tracked caps the command is written only when the
	 * set changes or a list is being compiled.
	 */
	private static void setCapEnabled( final int cap, final boolean set )
	{
		final GlContextState c;
		if ( (c = GLCore.currentContext()).beginEndMode != -1 )
		{
			GLCore.reportError( c, GL_INVALID_OPERATION, "%s within glBegin..glEnd", set ? "glEnable" : "glDisable" );
			return;
		}

		// caps of the active texture unit are tracked there, all others in the context
		boolean perTextureUnit;
		switch ( cap )
		{
			// Recognised caps that only produce a diagnostic. No state changes and nothing is
			// written.
			case 2832:
			case 2848:
			case 2852:
			case 2881:
			case 2882:
			case 2960:
			case 3024:
			case 3057:
			case 3456:
			case 3472:
			case 3473:
			case 3474:
			case 3475:
			case 3476:
			case 3477:
			case 3478:
			case 3479:
			case 3480:
			case 3504:
			case 3505:
			case 3506:
			case 3507:
			case 3508:
			case 3509:
			case 3510:
			case 3511:
			case 3512:
			case 10753:
			case 10754:
			case 32925:
			case 32926:
			case 32927:
			case 32928:
			case 33346:
			case 33880:
			case 34370:
			case 34371:
			case 34383:
			case 34895:
			case 34913:
			case 35894:
			case 35977:
			case 36281:
			case 36433:
			case 36765:
			case 36766:
			case 37600:
				System.out.printf( "unhandled GL11.%s cap: %x (%s)%n", set ? "glEnable" : "glDisable", cap, Arrays.toString( GLCore.enumNames( cap ) ) );
				return;

			case GL_CULL_FACE:
			case GL_LIGHTING:
			case GL_COLOR_MATERIAL:
			case GL_FOG:
			case GL_DEPTH_TEST:
			case GL_NORMALIZE:
			case GL_ALPHA_TEST:
			case GL_BLEND:
			case GL_COLOR_LOGIC_OP:
			case GL_SCISSOR_TEST:
			case GL_POLYGON_OFFSET_FILL:
			case 32826:
				perTextureUnit = false;
				break;

			case GL_TEXTURE_GEN_S:
			case GL_TEXTURE_GEN_T:
			case GL_TEXTURE_GEN_R:
			case GL_TEXTURE_GEN_Q:
			case GL_TEXTURE_1D:
			case GL_TEXTURE_2D:
			case 32879:
			case 34067:
				perTextureUnit = true;
				break;

			// These caps throw instead of reporting a GL error.
			case 32784:
			case 32785:
			case 32786:
			case 32804:
			case 32814:
			case 32976:
			case 32977:
			case 32978:
				throw new UnsupportedOperationException( "ARB_imaging is not supported" );

			default:
				// A 64-value range printed as unhandled, like the list above.
				if ( cap >= 12288 && cap < 12352 )
				{
					System.out.printf( "unhandled GL11.%s cap: %x (%s)%n", set ? "glEnable" : "glDisable", cap, Arrays.toString( GLCore.enumNames( cap ) ) );
					return;
				}
				// A 256-value range tracked in the context-wide set.
				if ( cap >= 16384 && cap < 16640 )
				{
					perTextureUnit = false;
					break;
				}

				GLCore.reportError( c, GL_INVALID_ENUM, "invalid cap for %s: %d", set ? "glEnable" : "glDisable", cap );
				return;
		}

		final IntHashSet caps;
		if ( !perTextureUnit )
		{
			if ( c.attribState != null )
				GLCore.markCapChanged( c.attribState, cap );
			caps = c.clientCapabilities;
		}
		else
		{
			// Texture caps go to the active texture unit (textureIndex), not the client-active one
			// used for coordinate arrays.
			if ( c.attribState != null )
				GLCore.markCapChanged( GLCore.textureState( c.attribState, GLCore.textureIndex( c ) ), cap );
			caps = GLCore.activeTextureUnit( c ).clientCapabilities;
		}

		// Example: enabling GL_BLEND twice writes one GL11_ENABLE. The second add returns false,
		// unless a list is compiling.
		if ( set )
		{
			if ( AsmUtil.add( caps, cap ) || c.compilingList != GL_FALSE )
				GLCore.writeCommand( c.commandStream, GL11_ENABLE, cap );
		}
		else if ( AsmUtil.remove( caps, cap ) || c.compilingList != GL_FALSE )
			GLCore.writeCommand( c.commandStream, GL11_DISABLE, cap );
	}

	/**
	 * The size, level and border checks precede the glBegin check. Only two targets are
	 * serialised. Cube-face targets require width == height and then, like the other listed
	 * targets, are printed as unhandled. Unknown targets report GL_INVALID_ENUM.
	 */
	public static void texImage2D( final int target, final int level, final int internalFormat, final int width, final int height, final int border, final int format, final int type, final IntBuffer buffer )
	{
		final GlContextState c;
		if ( width < 0 || height < 0 )
			GLCore.reportError( c = GLCore.currentContext(), GL_INVALID_VALUE, "negative glTexImage2D width/height" );
		else if ( level < 0 )
			GLCore.reportError( c = GLCore.currentContext(), GL_INVALID_VALUE, "negative glTexImage2D level" );
		else if ( border != 0 && border != 1 )
			GLCore.reportError( c = GLCore.currentContext(), GL_INVALID_VALUE, "invalid glTexImage2D border" );
		else if ( (c = GLCore.currentContext()).beginEndMode != -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glTexImage2D within glBegin..glEnd" );
		else
		{
			switch ( target )
			{
				case GL_TEXTURE_2D:
				case 32868:
				{
					final CommandBuffer w;
					// 36 bytes of header (nine ints) plus four bytes per remaining int. A 16-int
					// buffer gives 64 data bytes and a 100-byte command.
					final ByteBuffer b = GLCore.beginCommand( w = c.commandStream, GL11_TEX_IMAGE_2D,
					                                            36 +
					                                            (buffer == null ? 0 : buffer.remaining() << 2) );
					b.putInt( target );
					b.putInt( level );
					b.putInt( internalFormat );
					b.putInt( width );
					b.putInt( height );
					b.putInt( border );
					b.putInt( format );
					b.putInt( type );
					// The length field is in bytes, with -1 marking a null buffer, so the render
					// side can tell "no data" apart from an empty buffer.
					b.putInt( buffer == null ? -1 : buffer.remaining() << 2 );
					// Absolute get(i) reads without moving the caller's position.
					if ( buffer != null )
						for ( int i = buffer.position(), n = i + buffer.remaining(); i < n; ++i )
							b.putInt( buffer.get( i ) );
					CommandBuffer.endChunk( w );
					return;
				}

				case 34037:
				case 34039:
				case 34075:
				case 35864:
				case 35865:
					break;

				case 34069:
				case 34070:
				case 34071:
				case 34072:
				case 34073:
				case 34074:
					if ( width != height )
					{
						GLCore.reportError( c, GL_INVALID_VALUE, "non-square 2d cube map texture for glTexImage2D" );
						return;
					}
					break;

				default:
					GLCore.reportError( c, GL_INVALID_ENUM, "invalid target for glTexImage2D: %d", target );
					return;
			}

			// Reached only from the breaks above. No command is written.
			System.out.printf( "unhandled GL11.glTexImage2D target: %x (%s)%n", target, Arrays.toString( GLCore.enumNames( target ) ) );
		}
	}

	public static void translate( float x, float y, float z )
	{
		final GlContextState c;
		if ( (c = GLCore.currentContext()).beginEndMode != -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glTranslate within glBegin..glEnd" );
		else
		{
			// Modifies the local stack. A command is written only while compiling a list.
			GLCore.translateStack( GLCore.currentMatrixStack( c ), x, y, z );
			if ( c.compilingList != GL_FALSE )
				GLCore.writeCommand( c.commandStream, GL11_TRANSLATE_F, x, y, z );
		}
	}

	public static void pushMatrix()
	{
		final GlContextState c;
		if ( (c = GLCore.currentContext()).beginEndMode != -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glPushMatrix within glBegin..glEnd" );
		else
		{
			final MatrixStack stack;
			// A push at the maximum depth reports GL_STACK_OVERFLOW and leaves the stack
			// unchanged.
			if ( GLCore.stackDepth( stack = GLCore.currentMatrixStack( c ) ) >= GLCore.maxStackDepth( stack ) )
				GLCore.reportError( c, GL_STACK_OVERFLOW, "glPushMatrix exceeds maximum stack size (%d)", GLCore.maxStackDepth( stack ) );
			else
			{
				GLCore.pushStack( stack );
				if ( c.compilingList != GL_FALSE )
					GLCore.writeCommand( c.commandStream, GL11_PUSH_MATRIX );
			}
		}
	}

	/**
	 * Accepts GL_MODELVIEW..GL_TEXTURE or GL_COLOR. The selected mode decides which stack
	 * currentMatrixStack returns to the matrix methods. The command is written only while
	 * compiling.
	 */
	public static void setMatrixMode( final int mode )
	{
		final GlContextState c = GLCore.currentContext();
		if ( (GL_MODELVIEW <= mode && mode <= GL_TEXTURE) || mode == GL_COLOR )
			if ( c.beginEndMode != -1 )
				GLCore.reportError( c, GL_INVALID_OPERATION, "glMatrixMode within glBegin..glEnd" );
			else
			{
				GLCore.setMatrixMode( c, mode );
				if ( c.compilingList != GL_FALSE )
					GLCore.writeCommand( c.commandStream, GL11_MATRIX_MODE, mode );
			}
		else
			GLCore.reportError( c, GL_INVALID_ENUM, "invalid mode for glMatrixMode: %d", mode );
	}

	/**
	 * Same encoding as the texImage2D path, with offsets in place of internal format and border.
	 * No validation or glBegin check is done here.
	 */
	public static void texSubImage2D( final int target, final int level, final int xoffset, final int yoffset, final int width, final int height, final int format, final int type, final IntBuffer buffer )
	{
		final CommandBuffer w;
		final ByteBuffer b;
		b = GLCore.beginCommand( w = GLCore.currentContext().commandStream, GL11_TEX_SUB_IMAGE_2D,
		                           36 +
		                           (buffer == null ? 0 : buffer.remaining() << 2) );
		b.putInt( target );
		b.putInt( level );
		b.putInt( xoffset );
		b.putInt( yoffset );
		b.putInt( width );
		b.putInt( height );
		b.putInt( format );
		b.putInt( type );
		b.putInt( buffer == null ? -1 : buffer.remaining() << 2 );
		if ( buffer != null )
			for ( int i = buffer.position(), n = i + buffer.remaining(); i < n; ++i )
				b.putInt( buffer.get( i ) );
		CommandBuffer.endChunk( w );
	}

	/**
	 * Local stack only, unless a list is compiling.
	 */
	public static void scale( float x, float y, float z )
	{
		final GlContextState c;
		if ( (c = GLCore.currentContext()).beginEndMode != -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glScale within glBegin..glEnd" );
		else
		{
			GLCore.scaleStack( GLCore.currentMatrixStack( c ), x, y, z );
			if ( c.compilingList != GL_FALSE )
				GLCore.writeCommand( c.commandStream, GL11_SCALE_F, x, y, z );
		}
	}

	/**
	 * Double-precision translate. While compiling, the list command carries the three doubles in
	 * 24 bytes.
	 */
	public static void translated( double x, double y, double z )
	{
		final GlContextState c;
		if ( (c = GLCore.currentContext()).beginEndMode != -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glTranslate within glBegin..glEnd" );
		else
		{
			GLCore.translateStackD( GLCore.currentMatrixStack( c ), x, y, z );
			if ( c.compilingList != GL_FALSE )
			{
				final CommandBuffer w;
				final ByteBuffer b = GLCore.beginCommand( w = c.commandStream, GL11_TRANSLATE_D, 24 );
				b.putDouble( x );
				b.putDouble( y );
				b.putDouble( z );
				CommandBuffer.endChunk( w );
			}
		}
	}

	/**
	 * Eight ints, 32 bytes, forwarded with no validation.
	 */
	public static void copyTexSubImage2D( final int target, final int level, final int xoffset, final int yoffset, final int x, final int y, final int width, final int height )
	{
		final CommandBuffer w;
		final ByteBuffer b = GLCore.beginCommand( w = GLCore.currentContext().commandStream, GL11_COPY_TEX_SUB_IMAGE_2D, 32 );

		b.putInt( target );
		b.putInt( level );
		b.putInt( xoffset );
		b.putInt( yoffset );
		b.putInt( x );
		b.putInt( y );
		b.putInt( width );
		b.putInt( height );

		CommandBuffer.endChunk( w );
	}

	/**
	 * Bytes per component, indexed by the stored type value (type - GL_BYTE) used by the pointer
	 * setters.
	 */
	private static final byte[] componentSizes = { 1, 1, 2, 2, 4, 4, 4, 2, 3, 4, 8 };
	/**
	 * Adds or widens the byte range that one array needs for elements first..first+count-1 and
	 * returns the list, creating it when null. Arrays that share the same buffer object, for
	 * example interleaved ones, share one slot.
	 */
	private static List addBufferRange( List ranges, final Buffer buffer, final int position, final int components, final int type, final int stride, final int first, final int count )
	{
		if ( buffer == null )
			throw new IllegalStateException();

		BufferSlot found = null;
		if ( ranges != null )
		{
			final Iterator it = ranges.iterator();
			while ( it.hasNext() )
			{
				final BufferSlot slot = (BufferSlot)it.next();
				// Matching is by reference, not content. Two distinct views of the same memory get
				// separate slots.
				if ( slot.buffer == buffer )
				{
					found = slot;
					break;
				}
			}
		}
		else
			ranges = new ArrayList();

		// the range end is rounded up to whole buffer elements
		final int sizeExp = BufferUtils.getElementSizeExponent( buffer );

		final int size = components * componentSizes[type];
		// stride 0 means tightly packed: each element follows the previous one
		final int step = stride != 0 ? stride : size;
		// Example: position 0, 3 components with a table entry of 4 give size 12 and step 12. With
		// first 2 and count 3, min = 24 and max = 24 + 12 + 12*2 = 60.
		final int min = position + step * first;
		assert (min >>> sizeExp << sizeExp) == min;
		// The end is rounded up to a whole element. For an IntBuffer (sizeExp 2) with min 0, size
		// 6 and count 1, max = (6 + 3) >>> 2 << 2 = 8.
		final int max = (min + size + step * (count - 1) + (1 << sizeExp) - 1) >>> sizeExp << sizeExp;
		assert (max >>> sizeExp << sizeExp) == max;

		// The limit is converted to bytes before the comparison. A range past it throws rather
		// than copying stray memory.
		if ( max > buffer.limit() << sizeExp )
			throw new IndexOutOfBoundsException();

		if ( found == null )
		{
			found = new BufferSlot();
			found.buffer = buffer;
			found.start = min;
			found.end = max;
			ranges.add( found );
		}
		else
		{
			// A widened slot covers the union of both ranges, so data between them is copied too.
			if ( found.start > min )
				found.start = min;
			if ( found.end < max )
				found.end = max;
		}

		return ranges;
	}

	/**
	 * Delegates to GLCore.queryValue, which fills the caller's FloatBuffer.
	 */
	public static void getFloatv( final int pname, final FloatBuffer buffer )
	{
		GLCore.queryValue( ValueOp.floatBuffer, pname, buffer );
	}

	/**
	 * Local stack only, unless a list is compiling.
	 */
	public static void loadIdentity()
	{
		final GlContextState c;
		if ( (c = GLCore.currentContext()).beginEndMode != -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glLoadIdentity within glBegin..glEnd" );
		else
		{
			GLCore.loadIdentityStack( GLCore.currentMatrixStack( c ) );
			if ( c.compilingList != GL_FALSE )
				GLCore.writeCommand( c.commandStream, GL11_LOAD_IDENTITY );
		}
	}

	public static void enable( final int cap )
	{
		setCapEnabled( cap, true );
	}

	public static void disable( final int cap )
	{
		setCapEnabled( cap, false );
	}

	/**
	 * Starts compiling a list obtained from genLists. Ids not present in displayLists are
	 * rejected.
	 */
	public static void newList( final int list, final int mode )
	{
		final GlContextState c = GLCore.currentContext();
		if ( list == 0 )
			GLCore.reportError( c, GL_INVALID_VALUE, "invalid display list specified" );
		else if ( mode != GL_COMPILE && mode != GL_COMPILE_AND_EXECUTE )
			GLCore.reportError( c, GL_INVALID_ENUM, "invalid mode for glNewList: %d", mode );
		else if ( c.compilingList != GL_FALSE )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glNewList while already compiling a display list" );
		else if ( c.beginEndMode != -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glNewList within glBegin..glEnd" );
		else if ( !AsmUtil.contains( c.displayLists, list ) )
			GLCore.reportError( c, GL_INVALID_OPERATION, "unknown list for glNewList: %d", list );
		else
		{
			// compilingList is set before beginList and syncState, so both see the compiling
			// state. From here on the shadowing methods write even unchanged values.
			c.compilingList = list;
			c.compileOnly = mode == GL_COMPILE;
			GLCore.beginList( c );
			GLCore.syncState( c, true );

			GLCore.writeCommand( c.commandStream, GL11_NEW_LIST, list, mode );
		}
	}

	/**
	 * The bytes are treated as unsigned: (byte)-1 becomes 255 and then 1.0f, and (byte)-128
	 * becomes 128 and then about 0.502f. Alpha is 1.
	 */
	public static void setColorBytes( byte r, byte g, byte b )
	{
		setColor( (r&0xFF)/255f, (g&0xFF)/255f, (b&0xFF)/255f, 1f );
	}

	/**
	 * Only GL_TEXTURE_GEN_MODE is accepted. param is forwarded unchecked.
	 */
	public static void texGeni( final int coord, final int pname, final int param )
	{
		final GlContextState c = GLCore.currentContext();
		if ( coord < GL_S || coord > GL_Q )
			GLCore.reportError( c, GL_INVALID_ENUM, "invalid coord for glTexGeni: %d", coord );
		else if ( pname != GL_TEXTURE_GEN_MODE )
			GLCore.reportError( c, GL_INVALID_ENUM, "invalid pname for glTexGeni: %d", pname );
		else if ( c.beginEndMode != -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glTexGeni within glBegin..glEnd" );
		else
			GLCore.writeCommand( c.commandStream, GL11_TEX_GEN_I, coord, pname, param );
	}

	public static void popMatrix()
	{
		final GlContextState c;
		if ( (c = GLCore.currentContext()).beginEndMode != -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glPopMatrix within glBegin..glEnd" );
		else
		{
			final MatrixStack stack;
			// The bottom matrix is never popped: at depth 1 or less GL_STACK_UNDERFLOW is reported
			// and nothing changes.
			if ( GLCore.stackDepth( stack = GLCore.currentMatrixStack( c ) ) <= 1 )
				GLCore.reportError( c, GL_STACK_UNDERFLOW, "glPopMatrix empties the stack" );
			else
			{
				GLCore.popStack( stack );
				if ( c.compilingList != GL_FALSE )
					GLCore.writeCommand( c.commandStream, GL11_POP_MATRIX );
			}
		}
	}

	/**
	 * Vertices are valid only inside glBegin..glEnd and are not shadowed, so every one is written.
	 */
	public static void vertex3f( float x, float y, float z )
	{
		final GlContextState c;
		if ( (c = GLCore.currentContext()).beginEndMode == -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glVertex outside glBegin..glEnd" );
		else
			GLCore.writeCommand( c.commandStream, GL11_VERTEX_3F, x, y, z );
	}

	/**
	 * Writes the data block for drawArrays: an int byte count, then the bytes of each slot in list
	 * order. writeVertexData computes offsets from the same order, so the list must not be
	 * reordered between the two calls.
	 */
	private static void writeBufferRanges( final List ranges, final int totalDataBytes, final ByteBuffer b )
	{
		{
			b.putInt( totalDataBytes );
			final int dataBase = b.position();
			{
				final Iterator it = ranges.iterator();
				while ( it.hasNext() )
				{
					final BufferSlot slot = (BufferSlot)it.next();
					final Buffer src = slot.buffer;
					if ( src instanceof ByteBuffer )
					{
						final ByteBuffer buffer = (ByteBuffer)src;
						final int prevPos = buffer.position();
						final int prevLimit = buffer.limit();

						// The limit is set before the position so that a start beyond the old
						// limit is still accepted. Then a bulk put copies exactly start..end.
						buffer.limit( slot.end );
						buffer.position( slot.start );
						b.put( buffer );

						buffer.position( prevPos );
						buffer.limit( prevLimit );
					}
					else if ( src instanceof IntBuffer )
					{
						final IntBuffer buffer = (IntBuffer)src;
						final int prevLimit = buffer.limit();
						// Slot bounds are bytes. >>> 2 turns them into int indices, and absolute
						// gets are used so the caller's position does not move.
						buffer.limit( buffer.capacity() );

						int p = slot.start >>> 2;
						final int end = slot.end >>> 2;
						for ( ; p < end; ++p )
							b.putInt( buffer.get( p ) );

						buffer.limit( prevLimit );
					}
					else
						throw new UnsupportedOperationException();
				}
			}
			// Confirms the block size matches the count that drawArrays reserved.
			assert b.position() - dataBase == totalDataBytes;
		}
	}

	/**
	 * Forwarded without validation or a glBegin check.
	 */
	public static void setColorMaterial( final int face, final int mode )
	{
		GLCore.writeCommand( GLCore.currentContext().commandStream, GL11_COLOR_MATERIAL, face, mode );
	}

	public static void setFogfv( final int pname, final FloatBuffer buffer )
	{
		if ( buffer.remaining() < 4 )
			throw new IllegalArgumentException();

		// only the fog color takes four values
		if ( pname != GL_FOG_COLOR )
		{
			// A scalar pname takes the first value at the buffer's position and goes through
			// setFog, with its validation and float handling. The buffer still must hold four
			// floats because that check runs first.
			setFog( pname, buffer.get( buffer.position() ) );
			return;
		}

		final GlContextState c;
		if ( (c = GLCore.currentContext()).beginEndMode != -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glFog within glBegin..glEnd" );
		else
		{
			final CommandBuffer w;
			// 20 bytes are pname plus four color floats. The caller's position is restored
			// afterwards.
			final ByteBuffer b = GLCore.beginCommand( w = c.commandStream, GL11_FOG, 20 );

			b.putInt( pname );
			int posStarted = buffer.position();
			for ( int i = 0; i < 4; ++i )
				b.putFloat( buffer.get() );
			buffer.position( posStarted );

			CommandBuffer.endChunk( w );
		}
	}

	/**
	 * Deletes a single texture name. Texture 0 is ignored. Units 0..lastTextureUnit have their
	 * shadow binding cleared so a later bindTexture of the same id is not dropped as redundant.
	 */
	public static void deleteTexture( final int texture )
	{
		final GlContextState c;
		if ( (c = GLCore.currentContext()).beginEndMode != -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glDeleteTextures within glBegin..glEnd" );
		else if ( texture != 0 )
		{
			// drop the first binding of the texture found on each unit
			final int lastIndex = GLCore.lastTextureUnit( c );
			for ( int i = 0; i <= lastIndex; ++i )
			{
				final ClientState t;
				if ( (t = c.textureUnits[i]).texture1D == texture )
					t.texture1D = 0;
				else if ( t.texture2D == texture )
					t.texture2D = 0;
				else if ( t.texture3D == texture )
					t.texture3D = 0;
				else if ( t.textureCube == texture )
					t.textureCube = 0;
			}
			assert c.attribState == null;
			// Written whether or not any unit had the texture bound.
			GLCore.writeCommand( c.commandStream, GL11_DELETE_TEXTURES, texture );
		}
	}

	/**
	 * Size is checked before the glBegin state. There is no shadow comparison, so every valid
	 * scissor is forwarded.
	 */
	public static void setScissor( final int x, final int y, final int width, final int height )
	{
		final GlContextState c = GLCore.currentContext();
		if ( width < 0 || height < 0 )
			GLCore.reportError( c, GL_INVALID_VALUE, "negative width/height for glScissor: %d/%d", width, height );
		else if ( c.beginEndMode != -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glScissor within glBegin..glEnd" );
		else
			GLCore.writeCommand( c.commandStream, GL11_SCISSOR, x, y, width, height );
	}

	/**
	 * Buffer-object texture coordinates for the client-active unit. The rules match
	 * colorPointerOffset.
	 */
	public static void texCoordPointerOffset( final int size, final int type, final int stride, final long offset )
	{
		final GlContextState c;
		if ( (c = GLCore.currentContext()).vaoBinding != 0 && c.arrayBufferBinding == 0 && offset != 0 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glTexCoordPointer while a VAO is bound" );
		else if ( validateTexCoordPointer( c, size, type, stride ) )
		{
			if ( c.arrayBufferBinding != 0 )
			{
				if ( c.vaoBinding == 0 )
					GLCore.clientTextureUnit( c ).coordBufferBinding = c.arrayBufferBinding;
				if ( offset < 0 || offset > Integer.MAX_VALUE )
					throw new IllegalArgumentException( "oob offset: " + offset );
				GLCore.writeCommand( c.commandStream, GL11_TEX_COORD_POINTER_OFFSET, size, type, stride, (int)offset );
			}
			else
				throw new UnsupportedOperationException();
		}
	}

	/**
	 * Writes one descriptor per set bit of arrayFlags, lowest first, matching the bit order
	 * drawArrays set. At least one bit is set here, because drawArrays adds a range only alongside
	 * a flag.
	 */
	private static void writeVertexData( final GlContextState glState, final int arrayFlags, final List ranges, final int dataLength, final ByteBuffer b )
	{
		final int dataBase = b.position();
		int af = arrayFlags;
		int index;
		do
		{
			index = Integer.numberOfTrailingZeros( af );
			// Clears the bit just handled, so the loop ends once every flag has been written.
			af ^= (1<<index);

			int position;
			byte size;
			byte type;
			int stride;
			Buffer sb;
			if ( index == 0 )
			{
				position = glState.vertexPosition;
				size = glState.vertexSize;
				type = glState.vertexType;
				stride = glState.vertexStride;
				sb = glState.vertexBuffer;
			}
			else if ( index == 1 )
			{
				position = glState.colorPosition;
				size = glState.colorSize;
				type = glState.colorType;
				stride = glState.colorStride;
				sb = glState.colorBuffer;
			}
			else if ( index == 2 )
			{
				position = glState.normalPosition;
				size = 3;
				type = glState.normalType;
				stride = glState.normalStride;
				sb = glState.normalBuffer;
			}
			else
			{
				// Bits from 3 upward map to texture unit index - 3, the inverse of 1 << (3 + i) in
				// drawArrays.
				final ClientState t = glState.textureUnits[index-3];
				position = t.coordPosition;
				size = t.coordSize;
				type = t.coordType;
				stride = t.coordStride;
				sb = t.coordBuffer;
			}
			assert sb != null;

			// offset into the copied data: bytes of all preceding ranges plus the position within this one
			BufferSlot found = null;
			for ( int i = 0; i < ranges.size(); ++i )
			{
				final BufferSlot slot;
				if ( (slot = (BufferSlot)ranges.get( i )).buffer == sb )
				{
					found = (BufferSlot)ranges.get( i );
					break;
				}
				// Bytes of every slot before the matching one are added, turning the array's own
				// position into a position within the copied block.
				position += slot.end - slot.start;
			}
			if ( found == null )
				throw new IllegalStateException();

			final int offset;
			// Example: slots A (0..60) and B (8..40), and an array in B at position 8: 8 + 60 - 8
			// = 60, the start of B's bytes in the block. A negative result throws.
			if ( (offset = position - found.start) < 0 )
				throw new UnsupportedOperationException();
			assert offset < found.end;

			b.putInt( offset );
			b.put( size );
			b.put( type );
			b.putInt( stride );
		}
		while ( af != 0 );
		assert b.position() - dataBase == dataLength;
	}

	/**
	 * Buffer-object vertex array at a byte offset. The rules match colorPointerOffset.
	 */
	public static void vertexPointerOffset( final int size, final int type, final int stride, final long offset )
	{
		final GlContextState c;
		if ( (c = GLCore.currentContext()).vaoBinding != 0 && c.arrayBufferBinding == 0 && offset != 0 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glVertexPointer while a VAO is bound" );
		else if ( validateVertexPointer( c, size, type, stride ) )
		{
			if ( c.arrayBufferBinding != 0 )
			{
				if ( c.vaoBinding == 0 )
					c.vertexBufferBinding = c.arrayBufferBinding;
				if ( offset < 0 || offset > Integer.MAX_VALUE )
					throw new IllegalArgumentException( "oob offset: " + offset );
				GLCore.writeCommand( c.commandStream, GL11_VERTEX_POINTER_OFFSET, size, type, stride, (int)offset );
			}
			else
				throw new UnsupportedOperationException();
		}
	}

	public static void alphaFunc( int func, float reference )
	{
		final GlContextState c;
		// The func range is checked before the glBegin state. The reference value is sent as a
		// float without clamping.
		if ( func < GL_NEVER || func > GL_ALWAYS )
			GLCore.reportError( c = GLCore.currentContext(), GL_INVALID_ENUM, "invalid func for glAlphaFunc: %d", func );
		else if ( (c = GLCore.currentContext()).beginEndMode != -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glAlphaFunc within glBegin..glEnd" );
		else
		{
			final CommandBuffer w;
			final ByteBuffer b = GLCore.beginCommand( w = c.commandStream, GL11_ALPHA_FUNC, 8 );
			b.putInt( func );
			b.putFloat( reference );
			CommandBuffer.endChunk( w );
		}
	}

	/**
	 * Degenerate ranges report GL_INVALID_VALUE, and the message names each equal pair. Otherwise
	 * the local stack is changed, and while compiling the six doubles are written in 48 bytes.
	 */
	public static void ortho( final double left, final double right, final double bottom, final double top, final double zNear, final double zFar )
	{
		final GlContextState c;
		if ( (c = GLCore.currentContext()).beginEndMode != -1 )
			GLCore.reportError( c, GL_INVALID_OPERATION, "glOrtho within glBegin..glEnd" );
		else if ( left == right || bottom == top || zNear == zFar )
			GLCore.reportError( c, GL_INVALID_VALUE, "invalid parameters:" + (left == right ? " left=right" : "") + (bottom == top ? " bottom=top" : "") + (zNear == zFar ? " zNear=zFar" : "") );
		else
		{
			GLCore.orthoStack( GLCore.currentMatrixStack( c ), left, right, bottom, top, zNear, zFar );
			if ( c.compilingList != GL_FALSE )
			{
				final CommandBuffer w;
				final ByteBuffer b = GLCore.beginCommand( w = c.commandStream, GL11_ORTHO, 48 );

				b.putDouble( left );
				b.putDouble( right );
				b.putDouble( bottom );
				b.putDouble( top );
				b.putDouble( zNear );
				b.putDouble( zFar );

				CommandBuffer.endChunk( w );
			}
		}
	}
}
