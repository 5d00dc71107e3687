// Stand-in for Create's com.simibubi.create.CreateClient, written for this project; not the library's code.
package com.simibubi.create;

import com.simibubi.create.foundation.model.ModelSwapper;

public class CreateClient {

    public static final ModelSwapper MODEL_SWAPPER = new ModelSwapper();
}
