package link.zhidou.zdlibrary.ref;

import java.lang.ref.WeakReference;

/**
 * A weak reference that equals another when both hold the same referent, so listener lists can
 * find, skip duplicates of and remove a listener by a fresh wrapper. Two cleared references are
 * equal only when they are the same object.
 */
public class ComparableWeakRef<T> extends WeakReference<T> {

    public ComparableWeakRef(T referent) {
        super(referent);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WeakReference)) {
            return false;
        }
        T mine = get();
        return mine != null && mine == ((WeakReference<?>) obj).get();
    }

    @Override
    public int hashCode() {
        T mine = get();
        return mine == null ? 0 : System.identityHashCode(mine);
    }
}
