/*
 * Wraps a HashSet copy of a collection in a small query chain: from copies the elements, select
 * maps them into a new set, where drops in place those the filter rejects, and min, max and the
 * sort methods read the result. Because it holds a set, duplicates collapse at every step and
 * iteration follows hash order.
 */
package dalrebex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class C<T>
{

	private HashSet<T> set;
	
	public static <T> C<T> from(Collection<T> collection)
	{
		return new C<T>(collection);
	}
	
	private C(int initSize)
	{
		set = new HashSet<T>(initSize);
	}
	
	private C(Collection<T> collection)
	{
		set = new HashSet<T>(collection);
	}
	
	/**
	 * Mapped values land in a set, so three elements mapped to two equal values give a result of
	 * size two.
	 */
	public <R> C<R> select(Selector<T,R> selector)
	{
		C<R> ret = new C<R>(set.size());
		for(T aCollection: set)
		{
			ret.set.add(selector.select(aCollection));
		}
		return ret;		
	}
	
	/**
	 * Changes this instance and returns it rather than a new one, so earlier references see the
	 * removals too.
	 */
	public C<T> where(Filter<T> filter)
	{
		for(Iterator<T> iterator = set.iterator(); iterator.hasNext();)
		{
			if(!filter.filter(iterator.next()))
			{
				iterator.remove();
			}
		}
		return this;
	}
	
	/**
	 * Returns the internal set itself, so changes made to it affect this instance.
	 */
	public HashSet<T> get()
	{
		return this.set;
	}
	
	public List<T> sortAsc()
	{
		// A null comparator makes Collections.sort use natural ordering, so T must be Comparable
		// here.
		return this.sort(null);
	}
	
	public List<T> sortDesc()
	{
		return this.sort(Collections.reverseOrder());
	}
	
	public List<T> sort(java.util.Comparator<? super T> comparator)
	{
		ArrayList<T> list = new ArrayList<T>(get());
		Collections.sort(list, comparator);
		return list;
	}
	
	public T min(Evaluator<T> evaluator)
	{
		// An empty set gives null; on equal scores the strict comparison keeps the element met
		// first in hash order.
		if(set.isEmpty())return null;
		Iterator<T> iterator = set.iterator();
		T candidate = iterator.next();
		int value = evaluator.evaluate(candidate);
		while(iterator.hasNext())
		{
			T next = iterator.next();
			int nextValue = evaluator.evaluate(next);
			if(nextValue < value)
			{
				value = nextValue;
				candidate = next;
			}
		}
		return candidate;
	}
	
	public T max(Evaluator<T> evaluator)
	{
		if(set.isEmpty())return null;
		Iterator<T> iterator = set.iterator();
		T candidate = iterator.next();
		int value = evaluator.evaluate(candidate);
		while(iterator.hasNext())
		{
			T next = iterator.next();
			int nextValue = evaluator.evaluate(next);
			if(nextValue > value)
			{
				value = nextValue;
				candidate = next;
			}
		}
		return candidate;
	}
	
	static public abstract class Selector<T,R>
	{
		public abstract R select(T value);
	}
	
	static public abstract class Filter<T>
	{
		public abstract boolean filter(T value);
	}
	
	static public abstract class Evaluator<T>
	{
		public abstract int evaluate(T value);
	}
	
	static public abstract class Comparator<T>
	{
		public abstract int compare(T first, T second);
	}
	
}
