// Stand-in for Create's com.simibubi.create.content.contraptions.Contraption, written for this project; not the library's code.
package com.simibubi.create.content.contraptions;

public abstract class Contraption {
}
