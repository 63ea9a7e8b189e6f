// Part of the stand-in for libGDX's Android backend (com.badlogic.gdx.backends.android), which needs Android's
// native libraries and a GL surface: the GL20 that it hands to libGDX. Written from this project's callers.
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A GL20 that draws nothing. It hands out new handles (textures, buffers, shaders, programs,
 * uniform and attribute locations), answers success to status queries (compile, link, validate,
 * framebuffer completeness, no error), and zero or false to everything else.
 */
final class StandInGL implements InvocationHandler {
    private final AtomicInteger nextHandle = new AtomicInteger(1);

    private StandInGL() {
    }

    static GL20 create() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
                new StandInGL());
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        Class<?> type = method.getReturnType();
        if (method.getDeclaringClass() == Object.class) {
            if (name.equals("equals")) {
                return proxy == args[0];
            } else if (name.equals("hashCode")) {
                return System.identityHashCode(proxy);
            }
            return "StandInGL";
        }
        switch (name) {
            case "glGenTexture":
            case "glGenBuffer":
            case "glGenFramebuffer":
            case "glGenRenderbuffer":
            case "glCreateShader":
            case "glCreateProgram":
            // Unknown uniform and attribute names still get a fresh positive location here, never
            // the -1 that real GLES 2.0 returns, so every lookup seems to succeed.
            case "glGetUniformLocation":
            case "glGetAttribLocation":
                return nextHandle.getAndIncrement();
            case "glGenTextures":
            case "glGenBuffers":
            case "glGenFramebuffers":
            case "glGenRenderbuffers": {
                // (int n, IntBuffer handles)
                int n = (Integer) args[0];
                IntBuffer handles = (IntBuffer) args[1];
                for (int i = 0; i < n; i++) {
                    handles.put(handles.position() + i, nextHandle.getAndIncrement());
                }
                return null;
            }
            case "glGetShaderiv":
            case "glGetProgramiv": {
                // (int object, int pname, IntBuffer params)
                int pname = (Integer) args[1];
                boolean status = pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS
                        || pname == GL20.GL_VALIDATE_STATUS;
                putInt(args[2], status ? GL20.GL_TRUE : 0);
                return null;
            }
            case "glGetIntegerv":
                putInt(args[1], integerValue((Integer) args[0]));
                return null;
            case "glCheckFramebufferStatus":
                return GL20.GL_FRAMEBUFFER_COMPLETE;
            case "glGetString":
                return stringValue((Integer) args[0]);
            default:
                break;
        }
        // Any glIs* call answers true in this stub, even for a handle that was never generated or
        // was deleted; real GLES 2.0 answers false for names it does not know.
        if (name.startsWith("glIs")) {
            return true;
        }
        if (type == String.class) {
            return "";
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == long.class) {
            return 0L;
        }
        return null;
    }

    private static void putInt(Object buffer, int value) {
        if (buffer instanceof IntBuffer) {
            IntBuffer ints = (IntBuffer) buffer;
            ints.put(ints.position(), value);
        }
    }

    private static int integerValue(int pname) {
        // Fixed limits, not the device's; any other integer query, such as GL_VIEWPORT, reads as 0
        // here, where real GL reports actual state.
        switch (pname) {
            case GL20.GL_MAX_TEXTURE_SIZE:
            case GL20.GL_MAX_RENDERBUFFER_SIZE:
                return 4096;
            case GL20.GL_MAX_TEXTURE_IMAGE_UNITS:
            case GL20.GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS:
            case GL20.GL_MAX_VERTEX_ATTRIBS:
                return 16;
            default:
                return 0;
        }
    }

    private static String stringValue(int name) {
        switch (name) {
            case GL20.GL_VERSION:
                return "OpenGL ES 2.0 stand-in";
            case GL20.GL_VENDOR:
            case GL20.GL_RENDERER:
                return "stand-in";
            default:
                return "";
        }
    }
}
