/*
 * Twelve world settings, each with a storage key, a display title and three choice labels.
 */
package pl.talrilia.world;

/**
 * WaterData passes factor three values in the same order as these labels, as REGROWTH does with
 * 48000, 24000 and 12000 ticks for Slow, Normal and Fast.
 */
public enum WorldOption {
    TEMPO("Tempo","Bite frequency","Fast","Balanced","Patient"),
    DIFFICULTY("Difficulty","Fight difficulty","Easy","Normal","Challenging"),
    WEAR("Wear","Equipment wear","Slow","Normal","Faster"),
    REACTION("Reaction","Strike window","Short","Normal","Long"),
    SNAGS("Snags","Snags during fights","Disabled","Rare","Frequent"),
    WEATHER("Weather","Weather effect on water temperature","None","Normal","Strong"),
    POPULATION("Population","Natural fish population","Low","Normal","High"),
    REGROWTH("Regrowth","Fish population recovery","Slow","Normal","Fast"),
    FEED_DECAY("FeedDecay","Groundbait duration","Long","Normal","Short"),
    EXPERIENCE("Experience","Experience gain","Slow","Normal","Fast"),
    PRICES("Prices","New equipment prices","Low","Normal","High"),
    RESTOCK("Restock","Used market refresh","Every day","Every 3 days","Every 6 days");
    /**
     * choices holds the labels only; what each choice does is up to the code that reads the
     * option.
     */
    public final String key,title; public final String[] choices;
    WorldOption(String key,String title,String...choices){this.key=key;this.title=title;this.choices=choices;}
}
