/*
 * Popup that collects values into named JFreeChart category datasets and shows them as vertical
 * bar charts stacked top to bottom. Callers feed values with addValue, call makeBarChart for each
 * dataset to append a chart panel to the body, and then call finish to pack the popup. Datasets
 * are kept in a Hashtable keyed by name, so values added under the same name accumulate in one
 * dataset.
 */
package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.resources.images.DbImages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

public class UDChartPopup extends UDPopup {
	
	/**
	 * Maps each dataset name to its dataset, created on first use by addValue. Hashtable rejects
	 * null keys, so a null dataset name throws NullPointerException.
	 */
	Hashtable <String, DefaultCategoryDataset> datasets = null;
	/**
	 * Column count of the most recently built chart, used to size that chart's panel width.
	 */
	private int columnSize=0;

	public UDChartPopup(Frame owner, ImageIcon bImage , boolean modal, boolean movable) {
		super(owner, bImage, modal, movable);
		super.setIcon(DbImages.chart);
		getBody().setLayout(new BoxLayout(getBody(), BoxLayout.Y_AXIS));
		super.setBodyBorder();
		datasets = new Hashtable <String, DefaultCategoryDataset> ();
	}	

	/**
	 * v1 is the value, v2 the row key (series) and v3 the column key (category), matching
	 * DefaultCategoryDataset.addValue. Adding the same row and column again replaces the earlier
	 * value.
	 */
	public void  addValue(String dataSet, double v1, String v2, String v3)
	{
		DefaultCategoryDataset dataset = datasets.get(dataSet);
		if(dataset==null)
		{
			dataset  = new DefaultCategoryDataset(); 
			datasets.put(dataSet, dataset);
		}
		
    	dataset.addValue(v1, v2, v3);
	}
	    
	public void makeBarChart(String chartTitle, String dataSet, String rowTag,
			int width, int height, double barWidth, double barMin, double barMargin)
	{		
		DefaultCategoryDataset dataset = datasets.get(dataSet);
		
		// An unknown dataset name is ignored silently and no panel is added.
		if(dataset==null) {
			return;
		}
		
		columnSize =  dataset.getColumnCount();		
	    JFreeChart chart = createBarChart(dataset, chartTitle, dataSet, rowTag);	    
	    CategoryPlot categoryPlot = chart.getCategoryPlot();
	    ChartPanel chartPanel = new ChartPanel(chart, false);
	    // The cast holds because ChartFactory.createBarChart installs a BarRenderer.
	    BarRenderer renderer = (BarRenderer) categoryPlot.getRenderer();
	    renderer.setMaximumBarWidth(barWidth);
	    renderer.setMinimumBarLength(barMin);
	    renderer.setItemMargin(barMargin);
	    // Width grows with the number of categories. With the defaults, 5 categories at 90 pixels
	    // each give a 450x300 panel.
	    chartPanel.setPreferredSize(new Dimension(columnSize*width,height));
	    getBody().add(chartPanel);
	}
	
	
	/**
	 * Defaults: 90 pixels per category, a height of 300, a maximum bar width of 0.03, a minimum
	 * bar length of 0.1 and an item margin of -2.0.
	 */
	public void makeBarChart(String chartTitle, String dataSet, String rowTag)
	{				
		makeBarChart(chartTitle, dataSet, rowTag, 90,300, 0.03, 0.1, -2.0);
	}
	
	/**
	 * Packs only when at least one dataset exists; with none, the popup keeps its current size.
	 */
	public void finish()
	{
		if(datasets.size()==0)
			return;
		pack();		
	}
	 
    private static JFreeChart 
	    createBarChart(CategoryDataset dataset, String chartTitle, String dataSet, String rowTag) {
	        // The dataset name labels the category axis and rowTag labels the value axis. Legend
	        // and tooltips are on and URLs are off.
	        JFreeChart chart = ChartFactory.createBarChart(
	        		chartTitle, dataSet, rowTag, dataset,
	            PlotOrientation.VERTICAL, true, true, false );

	        chart.setBackgroundPaint(Color.white);
	     	 	        
	        CategoryPlot categoryPlot = chart.getCategoryPlot();
	        categoryPlot.setBackgroundPaint(Color.lightGray);
	        categoryPlot.setDomainGridlinePaint(Color.white);
	        categoryPlot.setDomainGridlinesVisible(true);
	        categoryPlot.setRangeGridlinePaint(Color.white);
	     	        
	        NumberAxis rangeAxis = (NumberAxis)categoryPlot.getRangeAxis();
	        // Integer tick units keep the value axis on whole numbers.
	        rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

            BarRenderer renderer = (BarRenderer) categoryPlot.getRenderer();
            renderer.setDrawBarOutline(false);
            GradientPaint gradientpaint = new GradientPaint(0.0F, 0.0F, Color.blue, 0.0F, 0.0F, new Color(0, 0, 64));
            GradientPaint gradientpaint1 = new GradientPaint(0.0F, 0.0F,Color.green, 0.0F, 0.0F, new Color(0, 64, 0));
            GradientPaint gradientpaint2 = new GradientPaint(0.0F, 0.0F,Color.red, 0.0F, 0.0F, new Color(64, 0, 0));
            // The first three series get blue, green and red gradient paints; any further series
            // keep the renderer's default paints.
            renderer.setSeriesPaint(0, gradientpaint);
            renderer.setSeriesPaint(1, gradientpaint1);
            renderer.setSeriesPaint(2, gradientpaint2);           
            CategoryAxis domainAxis = categoryPlot.getDomainAxis();
            // Category labels are rotated upward by PI/6, which is 30 degrees.
            domainAxis.setCategoryLabelPositions(
                CategoryLabelPositions.createUpRotationLabelPositions(Math.PI / 6D));
 
	        return chart;	 
	    }
}
