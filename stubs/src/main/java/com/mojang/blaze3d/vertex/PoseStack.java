// Stand-in for Blaze3D's PoseStack: a stack of translations (z is kept but only x and y move pixels).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<float[]> stack = new ArrayDeque<>();
    private float[] current = new float[3];

    public void pushPose() {
        stack.push(current.clone());
    }

    public void popPose() {
        current = stack.pop();
    }

    public void translate(float x, float y, float z) {
        current[0] += x;
        current[1] += y;
        current[2] += z;
    }

    public int x(int x) {
        return Math.round(x + current[0]);
    }

    public int y(int y) {
        return Math.round(y + current[1]);
    }
}
