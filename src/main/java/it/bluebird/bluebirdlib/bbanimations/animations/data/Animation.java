package it.bluebird.bluebirdlib.bbanimations.animations.data;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * One clip: its bone animations keyed by bone name, and its length in seconds.
 */
@Data
@AllArgsConstructor
public class Animation {

    /**
     * Stands for "no animation"; callers compare against it by identity.
     */
    public static final Animation EMPTY = new Animation("empty", new HashMap<>(), 0);

    private String name;
    private Map<String, BoneAnimation> bones;
    private float animationLength;
}
