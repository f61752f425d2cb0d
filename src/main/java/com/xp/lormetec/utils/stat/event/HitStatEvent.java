package com.xp.lormetec.utils.stat.event;

/**
 * The search hit result of one word: type of search, the word, and the hit value (1 pictures,
 * 2 expressions, 3 both, 0 none).
 */
public class HitStatEvent {

    final int type;
    final String word;
    final int hit;

    public HitStatEvent(int type, String word, int hit) {
        this.type = type;
        this.word = word;
        this.hit = hit;
    }

    public int getType() {
        return type;
    }

    public String getWord() {
        return word;
    }

    public int getHit() {
        return hit;
    }
}
