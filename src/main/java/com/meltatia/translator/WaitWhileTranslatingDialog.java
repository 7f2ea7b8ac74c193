/*
 * Shows a small progress window while a translation thread runs, and disables the owning
 * TranslatorUI until the dialog is disposed. The constructor builds the fixed layout, sizes and
 * centers the window, and makes it visible. The translation side then updates the two labels
 * through the show methods. Cancel forwards to the thread's kill method, and dispose re-enables
 * the owner, so the owner's enabled state depends on dispose being called.
 */
package com.meltatia.translator;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class WaitWhileTranslatingDialog extends JDialog
{

    /**
     * The thread that is told to stop when Cancel is pressed; it is assigned only in the
     * constructor.
     */
    private TranslatorUI.TranslatorThread translatorThread;
    private JButton cancelButton;
    private JLabel translationLabel;
    private JProgressBar translationProgressBar;
    private JLabel translationTargetLabel;

    public WaitWhileTranslatingDialog(TranslatorUI translatorUI, TranslatorUI.TranslatorThread translatorThread)
    {
        super(translatorUI);
        // The owner is disabled before the dialog appears; dispose undoes this through
        // getParent(), which is the owner passed to super.
        translatorUI.setEnabled(false);
        this.translatorThread = translatorThread;
        initComponents();
        // This fixed size replaces whatever size pack chose in initComponents.
        setSize(410, 120);
        // Center the dialog on the screen
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        int x = d.width;
        int y = d.height;
        // For example, a 1920x1080 screen gives x = 960 - 205 = 755 and y = 540 - 60 = 480.
        x = (x / 2) - (this.getWidth() / 2);
        y = (y / 2) - (this.getHeight() / 2);
        setLocation(x, y);
        setVisible(true);
    }

    void showTranslationAbsolute(String source)
    {
        // Sets the text exactly as given, without the "Text:" prefix or italics that
        // showTranslation adds.
        translationLabel.setText(source);
    }

    void showTranslationTarget(String targetTranslation)
    {
        translationTargetLabel.setText("<html>Target: <i>" + targetTranslation + "</i></html>");
    }

    void showTranslation(String source)
    {
        translationLabel.setText("<html>Text: <i>" + source + "</i></html>");
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {

        translationTargetLabel = new JLabel();
        translationProgressBar = new JProgressBar();
        translationLabel = new JLabel();
        cancelButton = new JButton();

        // Closing the window from its title bar does nothing, so the owner stays disabled until
        // dispose is called.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Translation In Progress...");
        setFont(TranslatorUI.font);
        setResizable(false);
        // With no layout manager, each component keeps the absolute bounds set below.
        getContentPane().setLayout(null);

        translationTargetLabel.setFont(TranslatorUI.font);
        translationTargetLabel.setText("Translating:");
        getContentPane().add(translationTargetLabel);
        translationTargetLabel.setBounds(10, 10, 380, 14);

        translationProgressBar.setFont(TranslatorUI.font);
        translationProgressBar.setIndeterminate(true);
        getContentPane().add(translationProgressBar);
        translationProgressBar.setBounds(10, 30, 380, 18);

        translationLabel.setFont(TranslatorUI.font);
        translationLabel.setText("Translating Text:");
        getContentPane().add(translationLabel);
        translationLabel.setBounds(10, 60, 300, 14);

        cancelButton.setFont(TranslatorUI.font);
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                cancelButtonActionPerformed(evt);
            }
        });
        getContentPane().add(cancelButton);
        cancelButton.setBounds(310, 56, 80, 23);

        pack();
    }

    private void cancelButtonActionPerformed(ActionEvent evt)
    {
        // Only signals the thread; the dialog stays open here.
        translatorThread.kill();
    }

    @Override
    public void dispose()
    {
        // Re-enables the owner before releasing the window so the main UI accepts input again.
        getParent().setEnabled(true);
        super.dispose();
    }
}
