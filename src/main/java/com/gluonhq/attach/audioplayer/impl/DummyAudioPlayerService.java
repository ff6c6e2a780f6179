/*
 * Abstract placeholder that implements AudioPlayerService without adding any behaviour.
 */
package com.gluonhq.attach.audioplayer.impl;

import com.gluonhq.attach.audioplayer.AudioPlayerService;

public abstract class DummyAudioPlayerService implements AudioPlayerService {}
