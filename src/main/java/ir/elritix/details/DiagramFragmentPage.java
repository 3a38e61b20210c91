/*
 * Shows one line chart of integer values for a single symbol. onCreateView reads the symbol id and
 * chart type from the arguments and sets the title from the type. queryServer fetches the values,
 * and on any exception it returns an empty array and shows an error dialog half a second later.
 * The loaded array reaches fillChart through onLoadFinished. fillChart draws and styles the line,
 * picks the axis steps and a fixed value range from the data, labels that range in Persian digits,
 * and only then makes the plot visible.
 */
package ir.elritix.details;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidplot.Plot;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.PointLabelFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.androidplot.xy.XYStepMode;

import ir.elritix.R;
import ir.elritix.activities.AbstractNonListFragment;
import ir.elritix.dialog.ServerErrorDialog;
import ir.elritix.service.ServiceFactory;
import ir.elritix.util.StringUtil;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DiagramFragmentPage extends AbstractNonListFragment<Integer[]> {


    /**
     * Argument keys; the type must be 0, 1 or 2, or getTitleResId throws when the view is created.
     */
    public final static String KEY_SYMBOL_ID = "id";
    public final static String KEY_DIAGRAM_TYPE = "type";

    private String symbolId;
    private int diagramType;
    private TextView diagramTitle;
    private XYPlot xyPlot;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diagram_page, container, false);
        diagramTitle = (TextView) view.findViewById(R.id.symbol_diagram_title);
        xyPlot = (XYPlot) view.findViewById(R.id.symbol_diagram);

        View progressView = view.findViewById(R.id.progress);
        setProgressView(progressView);

        // get parameters from the fragment arguments
        symbolId = getArguments().getString(KEY_SYMBOL_ID);
        // A missing type argument reads as 0 and so gives the week title; getArguments() must be
        // non-null here.
        diagramType = getArguments().getInt(KEY_DIAGRAM_TYPE);

        diagramTitle.setText(getTitleResId(diagramType));

        return view;
    }

    /**
     * Maps type 0 to the week title, 1 to the month title and 2 to the year title; any other value
     * throws, which aborts onCreateView.
     */
    private int getTitleResId(int diagramType) {

        int result;

        switch (diagramType) {
            case 0:
                result = R.string.diagram_title_week;
                break;
            case 1:
                result = R.string.diagram_title_month;
                break;
            case 2:
                result = R.string.diagram_title_year;
                break;
            default:
                throw new RuntimeException();

        }

        return result;

    }

    @Override
    protected Integer[] queryServer() {
        // Stays empty when the call fails, so fillChart draws nothing for that load.
        Integer[] result = new Integer[0];
        try {
            result = ServiceFactory.getInstance().getDiagramData(symbolId, diagramType);
        } catch (Exception e) {
            final DialogFragment error404 = new ServerErrorDialog();

            // getActivity() is read only when the runnable fires, 500 ms after the failure.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    error404.show(getActivity().getSupportFragmentManager(), "404 Error");
                }
            }, 500);
        }
        return result;
    }

    @Override
    public void onLoadFinished(Loader<Integer[]> loader, Integer[] data) {
        fillChart(data);
    }

    @Override
    public void onLoaderReset(Loader<Integer[]> loader) {
    }

    private void fillChart(final Integer[] inputs) {


        // Null or empty data leaves the plot untouched, and it is not made visible.
        if (inputs != null && inputs.length != 0) {

            // With Y_VALS_ONLY the x values are the indices 0 to n-1, so the domain counts points
            // rather than dates.
            XYSeries series = new SimpleXYSeries(
                    Arrays.asList(inputs),
                    SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, "");

            // Red line with transparent vertices and no fill; the point labels are transparent, so
            // no value text is drawn.
            LineAndPointFormatter lineAndPointFormatter = new LineAndPointFormatter(
                    Color.RED, Color.TRANSPARENT, null, new PointLabelFormatter(Color.TRANSPARENT, 0, 0));

            lineAndPointFormatter.getLinePaint().setStrokeWidth(3f);
            xyPlot.setTitle("");
            // A reload replaces the line of the previous load.
            xyPlot.clear();
            xyPlot.addSeries(series, lineAndPointFormatter);
            // The legend and the two axis-title widgets are removed so the graph area alone fills
            // the plot.
            xyPlot.getLayoutManager().remove(xyPlot.getLegendWidget());
            xyPlot.getLayoutManager().remove(xyPlot.getDomainLabelWidget());
            xyPlot.getLayoutManager().remove(xyPlot.getRangeLabelWidget());

            xyPlot.getGraphWidget().getBackgroundPaint().setColor(Color.parseColor("#BE1D21"));
            xyPlot.getGraphWidget().getGridBackgroundPaint().setColor(Color.GRAY);
            xyPlot.getGraphWidget().getDomainGridLinePaint().setColor(Color.parseColor("#BE1D21"));
            xyPlot.getGraphWidget().getRangeGridLinePaint().setColor(Color.parseColor("#BE1D21"));
            xyPlot.setBorderStyle(Plot.BorderStyle.NONE, null, null);

            List<Integer> inputsAsList = Arrays.asList(inputs);
            int min = Collections.min(inputsAsList);
            int max = Collections.max(inputsAsList);
            int diff = max - min;

            // Domain step by point count: up to 20 points every point is labelled, 21 to 60 every
            // fifth, and above 60 every thirtieth; for example 45 points gives a step of 5.
            int xIncrement = 1;
            if (inputs.length > 20)
                xIncrement = 5;
            if (inputs.length > 60)
                xIncrement = 30;

            // range boundaries are rounded to multiples of ten: the lower one down, the upper one
            // up, so that the highest point stays inside the fixed range; they stay at least ten
            // apart, and the step at least one, when the values are equal or close
            int yIncrement = Math.max(diff / 10, 1);
            // For min 123 and max 187: diff 64 gives a step of 6, the range is 120 to 190. For
            // values all equal to 50: the step is 1 and the range is 50 to 60.
            int yStart = (min / 10) * 10;
            int yEnd = Math.max(((max + 9) / 10) * 10, yStart + 10);


            xyPlot.setDomainStep(XYStepMode.INCREMENT_BY_VAL, xIncrement);
            xyPlot.setRangeStep(XYStepMode.INCREMENT_BY_VAL, yIncrement);
            // FIXED stops the plot from rescaling the range to the data on its own.
            xyPlot.setRangeBoundaries(yStart, yEnd, BoundaryMode.FIXED);

            xyPlot.getGraphWidget().getDomainOriginLinePaint().setColor(Color.parseColor("#6B111A"));
            xyPlot.getGraphWidget().getRangeOriginLinePaint().setColor(Color.parseColor("#6B111A"));
            // Range labels truncate the value to an integer and convert its digits to Persian;
            // parseObject returns null, so the format is only for display.
            xyPlot.getGraphWidget().setRangeValueFormat(new Format() {
                @Override
                public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
                    int label = (int) ((Number) obj).longValue();

                    return new StringBuffer(StringUtil.toPersianDigits(String.valueOf(label)));
                }

                @Override
                public Object parseObject(String string, ParsePosition position) {
                    return null;
                }

                private static final long serialVersionUID = 2972709498238592051L;
            });

            xyPlot.getGraphWidget().getDomainLabelPaint().setColor(Color.parseColor("#6B111A"));
            xyPlot.getGraphWidget().getDomainOriginLabelPaint().setColor(Color.parseColor("#6B111A"));

            // Range labels are light gray at size 16, while the domain labels above use the dark
            // red.
            xyPlot.getGraphWidget().getRangeLabelPaint().setColor(Color.rgb(200, 200, 200));
            xyPlot.getGraphWidget().getRangeOriginLabelPaint().setColor(Color.rgb(200, 200, 200));
            xyPlot.getGraphWidget().getRangeLabelPaint().setTextSize(16f);
            xyPlot.getGraphWidget().getRangeOriginLabelPaint().setTextSize(16f);



            // The plot becomes visible only after the first load that returns at least one value.
            xyPlot.setVisibility(View.VISIBLE);


        }


    }


}
