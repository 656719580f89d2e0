/*
 * Builds each shader from the stored name and the new height by calling a static method of the
 * owner's class.
 */
package com.appbrain.a;

import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

final class f extends ShapeDrawable.ShaderFactory {
  private final String name;
  final c a;

  f(c owner, String name) {
    this.a = owner;
    this.name = name;
  }

  @Override
  public final Shader resize(int width, int height) {
    return c.access$000(this.name, height);
  }
}
