/*
 * Declares a read-only view of a holder's count, index and a set of boolean status flags, together
 * with a nested visitor interface. Each visitor apply method receives such a holder, and some
 * overloads also take extra counts, offsets, steps, long values, a flag or a target object.
 */
package SydeNor;

public interface StatusProvider {

    int getCount();

    boolean isReady();

    boolean isLoaded();

    boolean isEnabled();

    boolean isActive();

    int getIndex();

    boolean isVisible();

    boolean isClosed();

    /**
     * Each callback takes the provider as its first argument, and overloads of the same name
     * differ only in the extra values passed along.
     */
    interface StatusVisitor {

        void applyCount(StatusProvider holder);

        void applyLoaded(StatusProvider holder);

        void applyLoaded(StatusProvider holder, int count);

        void applyEnabled(StatusProvider holder);

        void applyActive(StatusProvider holder);

        void applyActive(StatusProvider holder, int count);

        void applyActive(StatusProvider holder, int index, int step);

        void applyActive(StatusProvider holder, int index, int offset, int step);

        void applyActive(StatusProvider holder, long ref);

        void applyActive(StatusProvider holder, long ref, long mask);

        void applyActive(StatusProvider holder, com.bykv.vk.openvk.sg.sg.sg.qvw.xen target);

        void applyActive(StatusProvider holder, boolean flag);

        void applyIndex(StatusProvider holder);
    }
}
