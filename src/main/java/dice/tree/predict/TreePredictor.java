/*
 * Predicts for one sample by averaging over the tree roots passed to init, which must be called
 * before predict. Each tree is walked from its root by findLeaf. A leaf that is reached adds its
 * value and distribution directly. A walk that stops at an inner node because the needed child is
 * absent falls back to collectLeafDistribution, which pools every leaf beneath that node weighted
 * by leaf size. The per-tree results are summed and divided by the number of trees.
 */
package dice.tree.predict;

import dice.data.Sample;
import dice.tree.structure.InnerNode;
import dice.tree.structure.Leaf;
import dice.tree.structure.Node;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class TreePredictor
{
	public static double alpha = 0.75;

	private int[] attrArity;
	private Node[] nodes;
	private Random random;
	
	private int attrCount;
		
	/**
	 * Walks the subtree level by level, summing size-weighted leaf values and per-index
	 * distribution weights, then divides both by the total leaf size. Example: leaves of size 2
	 * and 6 with values 1.0 and 3.0 give (2*1.0 + 6*3.0) / 8 = 2.5. With no leaves, or a total
	 * size of zero, the value comes out NaN.
	 */
	private Prediction collectLeafDistribution(Node node)
	{
		Prediction prediction = new Prediction();
		double v = 0;
		int count = 0;
		Map<Integer, Double> distribution = new HashMap<Integer, Double>();
		
		List<Node> List = new LinkedList<Node>();
		List.add(node);
		List<Node> NextList = new LinkedList<Node>();
		while (List.size() > 0)
		{
			for (Node n : List)
			{
				if (n instanceof Leaf)
				{
					Leaf leaf = (Leaf) n;
					v += leaf.size * leaf.v;
					for (int i = 0; i < leaf.distIndex.length; i++)
					{
						Double d = distribution.get(leaf.distIndex[i]);
						if (d == null)
						{
							distribution.put(leaf.distIndex[i], leaf.dist[i] * leaf.size);
						} else
						{
							distribution.put(leaf.distIndex[i], d + leaf.dist[i]* leaf.size);
						}
					}
					count += leaf.size;
				} else
				{
					InnerNode inner = (InnerNode) n;
					for (int i = 0; i < inner.children.length; i++)
					{
						NextList.add(inner.children[i]);
					}
				}
			}
			List = NextList;
			NextList = new LinkedList<Node>();
		}
			
		v = v / count;
		for (Integer d : distribution.keySet())
		{
			distribution.put(d, distribution.get(d) / count);
		} 
		
		prediction.value = v;
		prediction.distribution = distribution;
		
		return prediction;
	}
	
	
	private Node findLeaf(Node node, Sample sample)
	{
		Node ret = node;
		
		Node searching = ret;
		
		while(searching instanceof InnerNode)
		{
			InnerNode inner = (InnerNode)searching;
			// A positive arity marks a categorical attribute: the sample value, truncated to int,
			// picks the child directly.
			if (attrArity[inner.attr] > 0)
			{
				ret = inner.getChild((int)sample.getValue(inner.attr));
				if (ret == null)
				{
					// A missing child ends the walk at this inner node, and predict then pools the
					// leaves under it.
					ret = inner;
					break;
				} else
				{
					if (ret instanceof InnerNode)
					{
						searching = (InnerNode)ret;
					} else
					{
						break;
					}
				}
			} else
			{
				// For a numeric attribute, NaN goes to child 0, values at or below the split go to
				// child 1, and larger values go to child 2. With split 3.5, a value of 3.5 goes to
				// child 1 and a value of 4.0 goes to child 2.
				double v = sample.getValue(inner.attr);
				if (Double.isNaN(v))
				{
					ret = inner.getChild(0);
					if (ret == null)
					{
						ret = inner;
						break;
					} else
					{
						if (ret instanceof InnerNode)
						{
							searching = (InnerNode)ret;
						} else
						{
							break;
						}
					}
				} else 
				if (v <= inner.split)
				{
					ret = inner.getChild(1);
					if (ret == null)
					{
						ret = inner;
						break;
					} else
					{
						if (ret instanceof InnerNode)
						{
							searching = (InnerNode)ret;
						} else
						{
							break;
						}
					}					
				} else
				{
					ret = inner.getChild(2);
					if (ret == null)
					{
						ret = inner;
						break;
					} else
					{
						if (ret instanceof InnerNode)
						{
							searching = (InnerNode)ret;
						} else
						{
							break;
						}
					}					
				}
			}
		}
		
		return ret;			
	}
	
	public Prediction predict(Sample sample)
	{	
		Prediction v = new Prediction();
		
		Map<Integer, Double> distribution = new HashMap<Integer, Double>();
		double v2sum = 0;
		for (int i = 0; i < nodes.length; i++)
		{
			Node node = findLeaf(nodes[i], sample);
			
			if (node instanceof Leaf)
			{
				Leaf leaf = (Leaf) node;
				v2sum += leaf.v;
			
				for (int j = 0; j < leaf.distIndex.length; j++)
				{
					Double d = distribution.get(leaf.distIndex[j]);
					if (d == null)
					{
						distribution.put(leaf.distIndex[j], leaf.dist[j]);
					} else
					{
						distribution.put(leaf.distIndex[j], d + leaf.dist[j]);
					}
				}
			} else
			{
				Prediction cldist = collectLeafDistribution(node);
				Map<Integer, Double> cdis = cldist.distribution;
				v2sum += cldist.value;
				for (Integer d : cdis.keySet())
				{
					Double d2 = distribution.get(d);
					if (d2 == null)
					{
						distribution.put(d, cdis.get(d));
					} else
					{
						distribution.put(d, cdis.get(d) + d2);
					}
				}
			}
		}

		// Each index is divided by the full tree count, even if some trees never produced it.
		// Example: two trees giving {0: 1.0} and {0: 0.5, 1: 0.5} yield {0: 0.75, 1: 0.25}, and
		// values 1.0 and 3.0 average to 2.0.
		for (Integer d : distribution.keySet())
		{
			distribution.put(d, distribution.get(d) / nodes.length);
		}
		
		v.value = v2sum / nodes.length;
		v.distribution = distribution;
		
		return v;
	}

	public void init(Node[] nodes, int[] attrArity, int attrCount)
	{
		this.nodes = nodes;
		this.attrCount = attrCount;
		this.attrArity = attrArity;
		random = new Random(0);
	}
	
	
	public class Prediction
	{
		double value;
		public Map<Integer, Double> distribution;
	}
	
	
}
