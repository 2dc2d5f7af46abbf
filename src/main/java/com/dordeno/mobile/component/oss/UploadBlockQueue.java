/*
 * Bounded blocking queue of UploadTask items, shared between threads and capped at 20. Every
 * insert re-sorts the list by UploadTask's natural order, so the head is always the smallest task.
 * A single ReentrantLock guards dataList, and count mirrors its size in an AtomicInteger, so size
 * and the early empty checks in peek and poll can read it without the lock. Inserts never wait:
 * when the queue is full, offer drops items from the tail, which are the largest in sort order.
 * take and the timed poll wait on notEmpty, which offer signals. Iteration works over a copy taken
 * under the lock, and serialization writes the items followed by a null marker.
 */
package com.dordeno.mobile.component.oss;

import androidx.annotation.NonNull;

import app.oss.upload.UploadTask;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.AbstractQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class UploadBlockQueue extends AbstractQueue<UploadTask> implements BlockingQueue<UploadTask>, Serializable {

    /**
     * Limit used by offer's eviction loop and by remainingCapacity.
     */
    private static final int MAX_QUEUE_SIZE = 20;
    private static final long serialVersionUID = 3072246696301008977L;

    /**
     * ArrayList dataList 存储数据
     * Lock lock 控制并发的锁
     * AtomicInteger count 队列当前队列数目
     * Condition notEmpty dequeue condition
     */
    private ArrayList<UploadTask> dataList = new ArrayList<>();
    /**
     * Every change happens under lock, next to the matching dataList change, so while the lock is
     * held the two agree.
     */
    private final AtomicInteger count = new AtomicInteger();
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * offer signals this after each insert, and poll signals it when items remain, waking one
     * waiting take or timed poll.
     */
    private final Condition notEmpty = lock.newCondition();

    /**
     * 实现序列化接口方法
     * @param stream
     */
    private void readObject(ObjectInputStream stream)
            throws IOException, ClassNotFoundException {

        // No field is transient, so defaultReadObject restores dataList, count and the lock as
        // well. The list and counter are then reset so that the items written after the default
        // data are not counted twice.
        stream.defaultReadObject();

        ReentrantLock lock = this.lock;
        lock.lock();
        count.set(0);
        dataList = new ArrayList<UploadTask>();
        lock.unlock();

        // Reads items until the null that writeObject writes last. add goes through offer, so the
        // items are sorted again and the 20-item cap applies.
        while (true) {
            UploadTask item = (UploadTask)stream.readObject();
            if (item == null)
                break;
            add(item);
        }
    }


    private void writeObject(ObjectOutputStream s)
            throws IOException {
        // Holds the lock across the default data and the item loop, so the number of items written
        // matches count.
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            s.defaultWriteObject();
            int k = count.get();
            for (int i = 0; i < k; ++i) {
                s.writeObject(dataList.get(i));
            }
            s.writeObject(null);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void clear() {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            dataList.clear();
            count.getAndSet(0);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean contains(Object o) {
        // offer refuses null, so null can never be stored and needs no lock.
        if (o == null) return false;
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return dataList.contains(o);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int drainTo(@NonNull Collection<? super UploadTask> c) {
        // Drains everything present at the moment the lock is taken.
        return drainTo(c, Integer.MAX_VALUE);
    }

    /**
     * 遍历元素的快照
     */
    @Override
    public Iterator<UploadTask> iterator() {
        // The iterator does not see changes made after this call. Its remove deletes by equality
        // from the live queue.
        return new SnapshotIterator(toArray());
    }

    @Override
    public int remainingCapacity() {
        // Reads count without the lock, so another thread may change it right after.
        return MAX_QUEUE_SIZE - count.get();
    }

    @Override
    public boolean remove(Object o) {
        if (o == null) return false;
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            // count only moves when an element was actually removed. ArrayList.remove(Object)
            // drops only the first equal element.
            boolean findFlag = dataList.remove(o);
            if (findFlag) {
                count.getAndDecrement();
            }
        } finally {
            lock.unlock();
        }
        return true;
    }

    /**
     * 根据uniqueKey来删除item
     * @param uniqueKey
     */
    public void removeByUniqueKey(String uniqueKey) {
        // A null or empty key is ignored.
        if (uniqueKey == null || uniqueKey.equals("")) return;
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            // i only advances when nothing is removed, because a removal shifts the next element
            // into slot i. For example, with matches at 2 and 3, the second is checked at i=2 once
            // the first is gone.
            for (int i = 0; i < count.get(); ) {
                // Matches on each task's localFilePath, so every task with that path is removed.
                if (dataList.get(i).localFilePath.equals(uniqueKey)) {
                    dataList.remove(i);
                    count.getAndDecrement();
                } else {
                    i++;
                }
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int size() {
        return count.get();
    }

    @Override
    public Object[] toArray() {
        Object[] o;
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            // The array is sized from count under the same lock, so it fits dataList exactly.
            o = new Object[count.get()];
            int i = 0;
            for (UploadTask item : dataList) {
                o[i] = item;
                i++;
            }
        } finally {
            lock.unlock();
        }
        return o;
    }

    @Override
    public int drainTo(@NonNull Collection<? super UploadTask> c, int maxElements) {
        Objects.requireNonNull(c);

        // Draining into itself is rejected, as the BlockingQueue contract requires.
        if (c == this) {
            throw new IllegalArgumentException();
        }
        if (maxElements <= 0)
            return 0;

        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            // For example, maxElements 5 with 3 queued moves 3 items. Each item comes from index
            // 0, so c receives them in queue order.
            int i = Math.min(maxElements, count.get());
            for (int k = 0; k < i; k++) {
                c.add(dataList.remove(0));
                count.getAndDecrement();
            }
            return i;
        } finally {
            lock.unlock();
        }
    }

    /**
     * 获取queue中的head，但是不删除head操作
     */
    @Override
    public UploadTask peek() {
        // Empty check without the lock. The lock-held check below repeats it because another
        // thread may take the last item in between.
        if (count.get() == 0)
            return null;

        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return (count.get() > 0) ? dataList.get(0) : null;
        } finally {
            lock.unlock();
        }
    }

    /**
     * 参照的enqueue的offer
     * @param uploadBlock
     */
    @Override
    public void put(@NonNull UploadTask uploadBlock) {
        // Never blocks: it delegates to offer, which evicts items instead of waiting when full.
        offer(uploadBlock);
    }

    @Override
    @NonNull
    public UploadTask take() throws InterruptedException {
        UploadTask blockItem;
        final AtomicInteger count = this.count;
        final ReentrantLock lock = this.lock;
        lock.lockInterruptibly();
        try {
            // The loop handles spurious wakeups, and also another consumer taking the item first.
            while (count.get() == 0) {
                notEmpty.await();
            }
            blockItem = dataList.remove(0);
            count.getAndDecrement();
        } finally {
            lock.unlock();
        }
        return blockItem;
    }

    /**
     * 参照enqueue，忽略超时
     */
    @Override
    public boolean offer(UploadTask e, long timeout, @NonNull TimeUnit unit) {
        // timeout and unit are ignored, since offer never waits.
        return offer(e);
    }

    /**
     * 参照dequeue，获取后删除
     */
    @Override
    public UploadTask poll() {
        final AtomicInteger count = this.count;
        if (count.get() == 0)
            return null;

        UploadTask item = null;
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            if (count.get() > 0) {
                item = dataList.remove(0);
                // getAndDecrement returns the old count, so a value above 1 means items remain,
                // and one more waiter is woken.
                if (count.getAndDecrement() > 1)
                    notEmpty.signal();
            }
        } finally {
            lock.unlock();
        }
        return item;
    }

    /**
     * 加入uploadBlock，队列满时先删除队尾元素
     */
    @Override
    public boolean offer(UploadTask uploadBlock) {
        // A null task is refused with false.
        if (uploadBlock == null) return false;
        final ReentrantLock lock = this.lock;
        final AtomicInteger count = this.count;
        lock.lock();
        try {
            // For example, with 20 queued, the item at index 19 (last in sort order) is dropped
            // before the add, so the size stays at 20.
            while (count.get() >= MAX_QUEUE_SIZE) {
                dataList.remove(count.get() - 1);
                count.getAndDecrement();
            }
            dataList.add(uploadBlock);
            // 加入后重新排序
            Collections.sort(dataList);
            count.getAndIncrement();
            // Wakes one thread waiting in take or the timed poll.
            notEmpty.signal();
        } finally {
            lock.unlock();
        }
        return true;
    }

    /**
     * 获取拷贝数据的数组
     */
    @Override
    public <T> T[] toArray(@NonNull T[] a) {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            final int size = count.get();
            // An array that is too small is replaced by a new one of the same component type and
            // exact size. A larger array gets a null after the last element.
            if (a.length < size) {
                a = (T[])Array.newInstance(a.getClass().getComponentType(), size);
            }
            int i = 0;
            for (UploadTask item : dataList) {
                // The cast to T is unchecked. A component type that cannot hold UploadTask fails
                // here with ArrayStoreException.
                a[i] = (T)item;
                i++;
            }
            if (a.length > i) {
                a[i] = null;
            }
        } finally {
            lock.unlock();
        }
        return a;
    }

    // 参照dequeue
    @Override
    public UploadTask poll(long timeout, @NonNull TimeUnit unit) throws InterruptedException {
        // awaitNanos returns the time still left, so repeated wakeups share one overall timeout.
        // For example, a 100 ms wait woken after 40 ms goes on with about 60 ms.
        long nanos = unit.toNanos(timeout);
        UploadTask e = null;
        final AtomicInteger count = this.count;
        final ReentrantLock lock = this.lock;
        lock.lockInterruptibly();
        try {
            while (count.get() == 0) {
                // Returns null once the time is used up and the queue is still empty.
                if (nanos <= 0)
                    return null;
                nanos = notEmpty.awaitNanos(nanos);
            }
            e = dataList.remove(0);
            if (count.getAndDecrement() > 1)
                notEmpty.signal();
        } finally {
            lock.unlock();
        }
        return e;
    }



    /**
     * 迭代器
     */
    public final class SnapshotIterator implements Iterator<UploadTask> {
        /**
         * Copy made by toArray; later changes to the queue never reach it.
         */
        public final Object[] snapshot;
        public int current;
        /**
         * Index of the element last returned by next, or -1 when remove is not allowed.
         */
        public int lastRet;

        public SnapshotIterator(Object[] array) {
            lastRet = -1;
            snapshot = array;
            current = 0;
        }

        @Override
        public boolean hasNext() {
            return current < snapshot.length;
        }

        @Override
        public UploadTask next() {
            if(current >= snapshot.length)
                throw new NoSuchElementException();
            lastRet = current;
            current = current + 1;
            return (UploadTask)snapshot[lastRet];
        }

        @Override
        public void remove() {
            // remove is allowed once per next call, because lastRet is reset afterwards.
            if (lastRet < 0) {
                throw new IllegalStateException();
            }
            // Deletes by equality from the live queue. The snapshot is unchanged, so hasNext and
            // next still walk every copied item.
            UploadBlockQueue.this.remove(snapshot[lastRet]);
            lastRet = -1;
        }
    }
}
