/*
 * Exposes GL 2.0 calls as commands encoded into the current context's command stream instead of
 * calling GL directly. Calls with no result and only int arguments go through GLCore.writeCommand.
 * The rest open a command with beginCommand and a byte size, then write their arguments into the
 * returned ByteBuffer. Calls that need no answer close the chunk with CommandBuffer.endChunk.
 * Calls that need an answer submit the stream and read it back with GLCore.readResult, unboxing an
 * Integer or casting to String.
 */
package miteren;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

@ClassMarker2
public class GL20
{
  public static void linkProgram(int program)
  {
    GLCore.writeCommand(GLCore.currentContext().commandStream, GLEnum.GL20_LINK_PROGRAM, program);
  }

  public static void uniform1i(int location, int value)
  {
    GLCore.writeCommand(GLCore.currentContext().commandStream, GLEnum.GL20_UNIFORM_1_I, location, value);
  }

  /**
   * Writes the shader id, a 4-byte length, then the source's remaining bytes.
   */
  public static void shaderSourceBuffer(int shader, ByteBuffer source)
  {
    CommandBuffer stream = GLCore.currentContext().commandStream;
    ByteBuffer buffer;
    (buffer = GLCore.beginCommand(stream, GLEnum.GL20_SHADER_SOURCE, 
      8 + source.remaining())).putInt(shader);
    buffer.putInt(source.remaining());

    // The position is saved and restored so the caller's buffer is left where it was after put
    // consumed it.
    int position = source.position();
    buffer.put(source);
    source.position(position);
    CommandBuffer.endChunk(stream);
  }

  public static void shaderSource(int shader, CharSequence source)
  {
    CommandBuffer stream = GLCore.currentContext().commandStream;
    // Encoded as UTF-8, so the length written is in bytes, not chars; a two-byte character such as
    // é adds 2.
    byte[] bytes = source.toString().getBytes(StandardCharsets.UTF_8);
    ByteBuffer buffer;
    (buffer = GLCore.beginCommand(stream, GLEnum.GL20_SHADER_SOURCE, 8 + bytes.length)).putInt(shader);
    buffer.putInt(bytes.length);
    buffer.put(bytes);

    CommandBuffer.endChunk(stream);
  }

  public static int getAttribLocation(int program, CharSequence name)
  {
    CommandBuffer stream = GLCore.currentContext().commandStream;
    // The name is written as UTF-16 chars, two bytes each, after the program and length; a 5-char
    // name writes 4 + 4 + 10 = 18 bytes, and the requested size is 8 + 10 + 4 = 22.
    int length = name.length();
    ByteBuffer buffer;
    (buffer = GLCore.beginCommand(stream, GLEnum.GL20_GET_ATTRIB_LOCATION, 
      8 + (length << 1) + 4)).putInt(program);
    buffer.putInt(length);

    int i = 0; for (int n = length; i < n; i++) {
      buffer.putChar(name.charAt(i));
    }
    // The stream is submitted because a result is needed; the location comes back as an Integer.
    return ((Integer)GLCore.readResult(GLCore.submit(stream))).intValue();
  }

  /**
   * Same encoding as getAttribLocation, under the uniform-location command.
   */
  public static int getUniformLocation(int program, CharSequence name)
  {
    CommandBuffer stream = GLCore.currentContext().commandStream;
    int length = name.length();
    ByteBuffer buffer;
    (buffer = GLCore.beginCommand(stream, GLEnum.GL20_GET_UNIFORM_LOCATION, 
      8 + (length << 1) + 4)).putInt(program);
    buffer.putInt(length);

    int i = 0; for (int n = length; i < n; i++) {
      buffer.putChar(name.charAt(i));
    }
    return ((Integer)GLCore.readResult(GLCore.submit(stream))).intValue();
  }

  public static void detachShader(int program, int shader)
  {
    GLCore.writeCommand(GLCore.currentContext().commandStream, GLEnum.GL20_DETACH_SHADER, program, shader);
  }

  public static void deleteProgram(int program)
  {
    GLCore.writeCommand(GLCore.currentContext().commandStream, GLEnum.GL20_DELETE_PROGRAM, program);
  }

  public static void deleteShader(int shader)
  {
    GLCore.writeCommand(GLCore.currentContext().commandStream, GLEnum.GL20_DELETE_SHADER, shader);
  }

  /**
   * bufSize is sent with the program id; the log comes back as a String.
   */
  public static String getProgramInfoLog(int program, int bufSize) {
    CommandBuffer stream = GLCore.currentContext().commandStream;
    ByteBuffer buffer;
    (buffer = GLCore.beginCommand(stream, GLEnum.GL20_GET_PROGRAM_INFO_LOG, 12)).putInt(program);
    buffer.putInt(bufSize);
    return (String)GLCore.readResult(GLCore.submit(stream));
  }

  public static String getShaderInfoLog(int shader, int bufSize) {
    CommandBuffer stream = GLCore.currentContext().commandStream;
    ByteBuffer buffer;
    (buffer = GLCore.beginCommand(stream, GLEnum.GL20_GET_SHADER_INFO_LOG, 12)).putInt(shader);
    buffer.putInt(bufSize);
    return (String)GLCore.readResult(GLCore.submit(stream));
  }

  public static void compileShader(int shader) {
    GLCore.writeCommand(GLCore.currentContext().commandStream, GLEnum.GL20_COMPILE_SHADER, shader);
  }

  public static int createShader(int type) {
    CommandBuffer stream = GLCore.currentContext().commandStream;
    // Only the shader type is written; the new shader id is the returned Integer.
    GLCore.beginCommand(stream, GLEnum.GL20_CREATE_SHADER, 8).putInt(type);
    return ((Integer)GLCore.readResult(GLCore.submit(stream))).intValue();
  }

  public static int getShaderiv(int shader, int pname) {
    CommandBuffer stream = GLCore.currentContext().commandStream;
    ByteBuffer buffer;
    (buffer = GLCore.beginCommand(stream, GLEnum.GL20_GET_SHADER_I, 
      12)).putInt(shader);
    buffer.putInt(pname);
    return ((Integer)GLCore.readResult(GLCore.submit(stream))).intValue();
  }

  public static int getProgramiv(int program, int pname) {
    CommandBuffer stream = GLCore.currentContext().commandStream;
    ByteBuffer buffer;
    (buffer = GLCore.beginCommand(stream, GLEnum.GL20_GET_PROGRAM_I, 
      12)).putInt(program);
    buffer.putInt(pname);
    return ((Integer)GLCore.readResult(GLCore.submit(stream))).intValue();
  }

  public static void useProgram(int program) {
    GLCore.writeCommand(GLCore.currentContext().commandStream, GLEnum.GL20_USE_PROGRAM, program);
  }

  public static int createProgram() {
    CommandBuffer stream = GLCore.currentContext().commandStream;
    // Nothing is written into the returned buffer; the program id comes back from the submit.
    GLCore.beginCommand(stream, GLEnum.GL20_CREATE_PROGRAM, 4);
    return ((Integer)GLCore.readResult(GLCore.submit(stream))).intValue();
  }

  public static void attachShader(int program, int shader) {
    GLCore.writeCommand(GLCore.currentContext().commandStream, GLEnum.GL20_ATTACH_SHADER, program, shader);
  }
}
