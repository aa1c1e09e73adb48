/*
 * Immutable pair of a value and its integer index, both fixed when the object is constructed.
 */
package dorrono.com.activity.videoplay;

/**
 * 带索引的值抽象
 */
public class IndexedValue<T> {
    private final int index;
    private final T value;

    public IndexedValue(int index, T value) {
        this.index = index;
        this.value = value;
    }

    /**
     * 返回值
     */
    public T getValue() {
        return value;
    }

    /**
     * 返回索引
     */
    public int getIndex() {
        return index;
    }
}
