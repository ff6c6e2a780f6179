/*
 * Lets Ikonli map icon descriptions that start with fa- to FontAwesome icons, and tells it which
 * bundled font file and family to load.
 */
package org.kordamp.ikonli.fontawesome;

import org.kordamp.ikonli.AbstractIkonHandler;
import org.kordamp.ikonli.Ikon;

public class FontAwesomeIkonHandler extends AbstractIkonHandler {
    @Override
    public boolean supports(String description) {
        // Null descriptions are rejected rather than throwing.
        return description != null && description.startsWith("fa-");
    }

    @Override
    public Ikon resolve(String description) {
        return FontAwesome.findByDescription(description);
    }

    @Override
    public String getFontResourcePath() {
        return "META-INF/resources/fontawesome/4.7.0/fonts/fontawesome-webfont.ttf";
    }

    @Override
    public String getFontFamily() {
        return "FontAwesome";
    }
}
