/*
 * Fills item_answer rows from a list of ResultRecord whose first entry holds the column titles
 * rather than an answer, so the list must carry that header at index 0. Each bind sets the
 * typeface and colour again, because a recycled holder may come from the header or from a row with
 * the other result.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.chamela.mind_math.brain_math_challenges.R;

import java.util.List;

import models.ResultRecord;

/**
 * The answer table: row 0 is the column header; every other row shows a question, its answer and
 * the user's answer, green when right and red when wrong.
 */
public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.ViewHolder> {

    private final Context context;
    private final List<ResultRecord> answers;

    public AnswerAdapter(Context context, List<ResultRecord> answers) {
        this.context = context;
        this.answers = answers;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_answer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ResultRecord record = answers.get(position);
        holder.question.setText(record.question);
        holder.answer.setText(record.answer);
        holder.yourAnswer.setText(record.yourAnswer);
        boolean header = position == 0;
        int style = header ? Typeface.BOLD : Typeface.NORMAL;
        // With a null family, the default family in the given style is used, so a holder reused
        // from the header loses its bold face.
        holder.question.setTypeface(null, style);
        holder.answer.setTypeface(null, style);
        holder.yourAnswer.setTypeface(null, style);
        // A right answer needs an exact string match: an answer of 12 against a typed " 12" counts
        // as wrong. On non-header rows, answer must be non-null, while a null yourAnswer just
        // counts as wrong.
        int color = header ? R.color.text_color
                : record.answer.equals(record.yourAnswer) ? R.color.right_green_color : R.color.wrong_red_color;
        holder.yourAnswer.setTextColor(ContextCompat.getColor(context, color));
    }

    @Override
    public int getItemCount() {
        return answers.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView question;
        final TextView answer;
        final TextView yourAnswer;

        ViewHolder(View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.text_question);
            answer = itemView.findViewById(R.id.text_answer);
            yourAnswer = itemView.findViewById(R.id.text_your_answer);
        }
    }
}
