// Stand-in for Create's com.simibubi.create.foundation.utility.CreateLang, written for this project; not the library's code.
package com.simibubi.create.foundation.utility;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import net.createmod.catnip.lang.LangBuilder;

public class CreateLang {

    public static LangBuilder builder() {
        return new LangBuilder("create");
    }

    // Grouped thousands, at most two decimals.
    public static LangBuilder number(double d) {
        return builder().text(new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(d));
    }
}
