/*
 * A music disc. THIRTEEN and ELEVEN are the discs numbered 13 and 11.
 */
package com.github.fnar.minecraft.item;

public class Record extends RldBaseItem {
    public enum Song {
        THIRTEEN, CAT, BLOCKS, CHIRP, FAR, MALL, MELLOHI, STAL, STRAD, WARD, ELEVEN, WAIT;

        public Record asItem() {
            return new Record(this);
        }
    }

    private final Song song;

    public Record(Song song) {
        this.song = song;
    }

    public Song getSong() {
        return song;
    }

    @Override
    public ItemType getItemType() {
        return ItemType.RECORD;
    }
}
