// Stand-in for Create's com.simibubi.create.foundation.block.connected.AllCTTypes, written for this project; not the library's code.
package com.simibubi.create.foundation.block.connected;

public enum AllCTTypes {
    OMNIDIRECTIONAL
}
