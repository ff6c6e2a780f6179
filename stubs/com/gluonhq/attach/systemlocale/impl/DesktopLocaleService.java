/*
 * Stand-in for the phone's system locale service (Gluon Attach's systemlocale) on the desktop:
 * the system locale is the JVM's default locale.
 */
package com.gluonhq.attach.systemlocale.impl;

import java.util.Locale;

public class DesktopLocaleService extends DummyLocaleService {

    @Override
    public Locale getSystemLocale() {
        return Locale.getDefault();
    }
}
