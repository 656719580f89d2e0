package com.appbrain.a;

import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

/**
 * Builds the shader for a shape drawable from the stored name.
 */
final class f extends ShapeDrawable.ShaderFactory {
  private final String b;
  final c a;

  f(c owner, String name) {
    this.a = owner;
    this.b = name;
  }

  @Override
  public final Shader resize(int x, int y) {
    // Only the height is passed; width is ignored.
    return c.access$000(this.b, y);
  }
}
