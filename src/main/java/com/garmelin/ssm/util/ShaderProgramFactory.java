/*
 * Turns two raw GLSL resources into one linked GL program. readRaw loads each source as UTF-8
 * text, compileShader compiles it, and createProgram attaches both shaders, binds the caller's
 * attribute names to fixed locations and links. Compile and link failures come back as a return of
 * 0, with the GL info log written to the error log. A resource read error is thrown as a
 * RuntimeException instead.
 */
package com.garmelin.ssm.util;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Builds GL programs from GLSL sources kept in res/raw. Must run on the GL thread.
 */
public class ShaderProgramFactory {

    /**
     * attributes[i] is bound to location i before linking. Returns 0, after a log line, when a
     * shader does not compile or the program does not link.
     */
    public static int createProgram(Context context, int vertexRawId, int fragmentRawId, String[] attributes) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, readRaw(context, vertexRawId));
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, readRaw(context, fragmentRawId));
        // Both shaders are compiled before this check, so a bad fragment shader still logs its own
        // compile error even when the vertex shader has already failed.
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        // Binding only takes effect if it happens before glLinkProgram. With attributes {"a",
        // "b"}, "a" gets location 0 and "b" location 1, so a renderer can use those numbers
        // directly without querying them.
        for (int i = 0; i < attributes.length; i++) {
            GLES20.glBindAttribLocation(program, i, attributes[i]);
        }
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // A zero link status means failure. The program is deleted, and 0, which is never a valid
        // program name, tells the caller.
        if (status[0] == 0) {
            Log.e("ShaderProgramFactory", "[createProgram] link error: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e("ShaderProgramFactory", "[compileShader] compile error: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    private static String readRaw(Context context, int rawId) {
        InputStream in = context.getResources().openRawResource(rawId);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            // read returns -1 only at end of stream, so appending each 1024-byte chunk reads a
            // source of any length in full.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // Closing runs whatever the outcome, and a close failure is only logged, so it hides
            // neither the text that was read nor an earlier exception.
            try {
                in.close();
            } catch (IOException e) {
                Log.e("ShaderProgramFactory", "[readRaw] close error", e);
            }
        }
    }
}
