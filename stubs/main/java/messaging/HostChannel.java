package messaging;

import view.sensitivity.SensitivityController;

/**
 * Stand-in for Flutter's sensitive-content platform channel: holds the controller that answers it.
 */
public class HostChannel {
    public SensitivityController sensitivityController;
}
