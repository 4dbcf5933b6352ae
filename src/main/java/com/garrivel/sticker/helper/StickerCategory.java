package com.garrivel.sticker.helper;

/**
 * A category of the sticker list: its name and the storage paths of its templates.
 */
public class StickerCategory {
    private String name = "";
    private String[] templates = new String[0];

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getTemplates() {
        return templates;
    }

    public void setTemplates(String[] templates) {
        this.templates = templates;
    }
}
