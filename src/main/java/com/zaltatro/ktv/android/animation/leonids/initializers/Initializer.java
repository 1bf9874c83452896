/*
 * Contract for giving a newly created particle its random starting values.
 */
package com.zaltatro.ktv.android.animation.leonids.initializers;

import com.zaltatro.ktv.android.animation.leonids.Particle;

import java.util.Random;

public interface Initializer {
	
   void initialize(Particle p, Random r);

}
