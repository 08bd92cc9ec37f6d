package u0;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * The empty list, as kotlin's emptyList().
 */
public abstract class m_2 {
    public static final List b = CollectionsKt.emptyList();
}
