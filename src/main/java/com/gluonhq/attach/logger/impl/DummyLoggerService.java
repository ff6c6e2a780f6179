/*
 * Abstract placeholder that implements LoggerService without adding any behaviour.
 */
package com.gluonhq.attach.logger.impl;

import com.gluonhq.attach.logger.LoggerService;

public abstract class DummyLoggerService implements LoggerService {}
