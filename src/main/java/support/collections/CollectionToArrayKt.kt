package support.collections

import java.util.Arrays

// Shared empty array.
private val EMPTY_ARRAY = arrayOfNulls<Any>(0)

/**
 * Adapted collection [Collection.toArray] to an array of the specified runtime type.
 * Allocates a new array only if the specified array is not big enough to hold the collection.
 *
 * If the collection fits in the specified array, it is returned therein.
 * Otherwise, a new array is allocated with the runtime type of the specified array and the size of this collection.
 *
 * @throws ArrayStoreException if an element type of the destination array is not superclass of an element type of the collection
 */
inline fun Collection<*>.toArray(array: Array<Any?>?): Array<Any?> {
    if (array == null) {
        throw NullPointerException()
    }
    val size = this.size
    return if (size == 0) {
        // A null at index 0 marks the end for callers passing a non-empty array.
        if (array.isNotEmpty()) array[0] = null
        array
    } else {
        val it = iterator()
        if (it.hasNext()) {
            var os = array
            var index = 0
            // Reuse the caller's array when the reported size fits; otherwise allocate one of the
            // same component type.
            var result: Array<Any?>? = if (size <= os.size) os else java.lang.reflect.Array.newInstance(
                os.javaClass.componentType, size
            ) as Array<Any?>
            do {
                result!![index++] = it.next()
                if (index >= result.size) {
                    if (!it.hasNext()) return result
                    // The iterator yielded more elements than reported: grow by about half.
                    val newLength: Int = (index * 3 + 1).ushr(1)
                    var newSize: Int = newLength
                    // If growth stalls, cap the length at 2147483645, or fail once index already
                    // reaches it.
                    if (newLength <= index) {
                        if (index >= 2147483645) {
                            throw OutOfMemoryError()
                        }
                        newSize = 2147483645
                    }
                    result = Arrays.copyOf(
                        result,
                        newSize
                    )
                    continue
                } else if (!it.hasNext()) {
                    // Fewer elements than reported: a reused caller array gets a null after the
                    // last one, a new array is trimmed to index.
                    return if (result === os) {
                        os[index] = null
                        os
                    } else {
                        Arrays.copyOf(
                            result,
                            index
                        )
                    }
                }
            } while (true)
            throw IllegalStateException()
        } else {
            if (array.isNotEmpty()) {
                array[0] = null
            }
            array
        }
    }
}
