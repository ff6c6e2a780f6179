/*
 * Abstract placeholder that implements LocaleService without adding any behaviour.
 */
package com.gluonhq.attach.systemlocale.impl;

import com.gluonhq.attach.systemlocale.LocaleService;

public abstract class DummyLocaleService implements LocaleService {}
