// Stand-in for the host app's SVGA animation renderer (the host app is not part of this project).
package com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core;

/** The dynamic slots of a movie, under the name the enter animation uses. */
public class SvgaDynamicEntity extends SVGADynamicEntity {
}
